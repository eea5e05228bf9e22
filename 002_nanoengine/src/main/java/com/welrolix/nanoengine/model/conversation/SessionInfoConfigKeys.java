/*
 * Holds the key names for session info configuration; AckTimeout is stored under
 * "messageAckTimeout", not under its constant name.
 */
package com.welrolix.nanoengine.model.conversation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SessionInfoConfigKeys {
    String ChatId = "chatId";
    String ApplicationId = "applicationId";
    String SkipPrechat = "skipPrechat";
    String IsTextOnly = "isTextOnly";
    String AckTimeout = "messageAckTimeout";
    String ProviderConfig = "providerConfig";
}
