/*
 * Lists the string values a response type may take. StringDef limits annotated strings to these
 * values at compile time only, and SOURCE retention keeps the annotation out of class files.
 */
package com.welrolix.nanoengine.model.conversation.statement;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A Response type kind container
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({ResponseType.Normal,
        ResponseType.Error,
        ResponseType.Multichoice,
        ResponseType.ContextDialog,
        ResponseType.MissingEntities,
        ResponseType.Carousel,
        ResponseType.Live,
        ResponseType.FeedbackResponse,
        ResponseType.Welcome})

public @interface ResponseType {

    @SuppressWarnings("WeakerAccess")
    String Normal = "normal";

    @SuppressWarnings("WeakerAccess")
    String Error = "error";

    @SuppressWarnings("WeakerAccess")
    String Multichoice = "multichoice";

    @SuppressWarnings("WeakerAccess")
    String ContextDialog = "contextDialog";

    // The constant's name differs from its value, "missingClientEntities", so incoming data must
    // be compared against the value and not the name.
    @SuppressWarnings("WeakerAccess")
    String MissingEntities = "missingClientEntities";

    @SuppressWarnings("WeakerAccess")
    String Carousel = "carousel";

    @SuppressWarnings("WeakerAccess")
    String Live = "live";

    @SuppressWarnings("WeakerAccess")
    String FeedbackResponse = "feedbackResponse";

    // Shares the value "welcome" with QuickOption.OptionType.TypeWelcome, so a plain string alone
    // does not show which of the two it stands for.
    @SuppressWarnings("WeakerAccess")
    String Welcome = "welcome";
}
