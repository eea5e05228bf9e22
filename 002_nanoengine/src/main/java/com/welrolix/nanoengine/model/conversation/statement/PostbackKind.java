/*
 * Groups the string values for postback kinds as constants; the annotation itself is kept only in
 * source.
 */
package com.welrolix.nanoengine.model.conversation.statement;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PostbackKind {

    /**
     * Annotation fields are implicitly public static final, so callers read these values without
     * applying the annotation.
     */
    String KindArticlePostback = "article",
            KindInlinePostback = "persistent",
            KindOptionSelectionPostback = "select",
            KindTreeStatementPostback = "tree",
            KindOtherPostback = "other";
}
