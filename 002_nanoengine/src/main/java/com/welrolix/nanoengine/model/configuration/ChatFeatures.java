/*
 * Declares the string keys of optional chat features. With source retention the annotation leaves
 * no trace at run time, so the interface serves as a holder for constants.
 */
package com.welrolix.nanoengine.model.configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Optional features that can affect the functionality and display of the chat.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ChatFeatures {

    String SpeechRecognition = "SpeechRecognition";

    String ChatScroller = "ChatScroller";

    String TimedFeedback = "TimedFeedback";

    String TimedFeedbackTimeout = "TimedFeedbackTimeout";

    String InstantFeedback = "InstantFeedback";

    String TimestampDisplay = "TimestampDisplay";

    String DatestampDisplay = "DatestampDisplay";

    String FloatingDatestamp = "FloatingDatestamp";

    /**
     * From here on most values begin lowercase, and several differ from their constant names, such
     * as LiveAgent holding "askAgent", so match the values exactly.
     */
    String EnableMultiRequestsOnLiveAgent = "enableMultiRequestsOnLiveAgent";

    String EnableOfflineMultiRequests = "enableOfflineMultiRequests";

    String LiveAgent = "askAgent";

    String TypingIndication = "typingIndication";

    String Chatbar = "chatbar";

    String EndLiveChatSupport = "endLiveChatSupport";

    String HistoryPreLoad = "HistoryPreLoad";

    String ReadmoreThreshold = "ReadmoreThreshold";

    /**
     * These two values use snake case, unlike every other key here.
     */
    String FileUpload = "file_upload_ftr";
    String FileUploadTrigger = "file_upload_trigger";

    String InstantFeedbackDisplayType = "InstantFeedbackDisplayType";

    String Autocomplete = "Autocomplete";

    String ChatLogRequest = "FetchChatLogRequest";
}
