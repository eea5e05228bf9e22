/*
 * Names the sources of user input as source-only string constants, covering voice and bot
 * autocomplete.
 */
package com.welrolix.nanoengine.model.conversation.statement;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InputSource {
    String key = "";
    String voice = "ConversationVoice";
    String autocomplete = "BotAutoComplete";
}
