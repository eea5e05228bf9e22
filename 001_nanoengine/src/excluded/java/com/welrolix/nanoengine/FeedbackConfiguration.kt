/*
 * Holds the texts and display types for a feedback UI, with serialized keys given by
 * SerializedName, and fills blank texts from a string dictionary. Assigning `dictionary` through
 * its setter runs fillDefaults, which copies dictionary entries into text properties that are
 * still empty. The same call always overwrites the clarify and thanks prompts. getNegativeOptions
 * builds the bad-feedback choices from those texts plus further dictionary entries.
 * logFeedbackConfigurations writes the annotated fields and the options to the Android log. Order
 * matters: a non-empty text set before the dictionary keeps its value, while a text set afterwards
 * replaces the default.
 */
package com.welrolix.nanoengine

import android.util.Log

import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.annotations.FeedbackUse

import java.util.LinkedHashMap

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class FeedbackConfiguration {

    /**
     * Defaults are filled only when this setter runs, so replacing the map later fills any texts
     * that are still empty and resets the two prompts again.
     */
    @FeedbackUse(description = "some default texts are taken from this property")
    var dictionary: Map<String, String> = LinkedHashMap()
        set(value) {
            field = value
            // Because the property type is non-null, fillDefaults runs on every assignment,
            // including an empty map, which leaves unset texts as "".
            value?.run {
                fillDefaults(this)
            }
        }

    /**
     * Takes IconicFeedback (0) or TextualFeedback (1) from the companion object.
     */
    @FeedbackUse(description = "Defines the feedback UI display type. can be icons or texts")
    @SerializedName("feedbackType")
    var type : Int = TextualFeedback

    /**
     * Holds one of the DIALOG_TYPE_* constants; it starts as DIALOG_TYPE_TEXT_AND_MULTIPLE (0).
     */
    @SerializedName("feedbackDialogType")
    @FeedbackUse(description = "Defines the type of the bad feedback. Currently there is only one type support")
    var badFeedbackType = DIALOG_TYPE_TEXT_AND_MULTIPLE


    /**
     * The internal setters let fillDefaults and module code change these texts while other modules
     * can only read them.
     */
    @SerializedName("feedbackCustomiseText")
    @FeedbackUse(description = "In textual typed feedback, the label content before buttons")
    var customiseText: String = ""
        internal set

    @SerializedName("feedbackPositiveButtonText")
    @FeedbackUse(description = "In textual typed feedback, the positive feedback text")
    var positiveButtonText: String = ""
        internal set

    @SerializedName("feedbackNegativeButtonText")
    @FeedbackUse(description = "In textual typed feedback, the negative feedback text")
    var negativeButtonText: String = ""
        internal set

    @SerializedName("feedbackSubmissionText")
    @FeedbackUse(description = "Displayed as bubbled text once bad feedback is selected.")
    var feedbackSubmissionText: String = ""
        internal set

    @SerializedName("feedbackSearchProblemText")
    @FeedbackUse(description = "Multiple choice search problem")
    var searchProblemText: String = ""
        internal set

    @SerializedName("feedbackProblemWithAnswerText")
    @FeedbackUse(description = "Multiple choice problem with answer. will lead to the open text feedback.")
    var problemWithAnswerText: String = ""
        internal set

    /**
     * This property has no SerializedName, and fillDefaults overwrites it on each dictionary
     * assignment.
     */
    @FeedbackUse(description = "will be displayed in an incoming bubble after user selected to give open text")
    var clarifyBadAnswerPrompt: String = ""

    @FeedbackUse(description = "will be displayed in an incoming bubble after user sent a feedback")
    var thanksForFeedbackText: String = ""

    @SerializedName("feedbackDisclaimerText")
    var disclaimerText: String = ""
        internal set

    @SerializedName("feedbackBoxText")
    var feedbackBoxTextHint: String = ""
        internal set

    @SerializedName("feedbackBottomText")
    var submitNegativeButtonText: String = ""
        internal set

    /**
     * Each text takes its dictionary entry only while empty, and missing keys give "". For
     * example, an empty positiveButtonText with "yes" mapped to "OK" becomes "OK", but if it
     * already held "Sure" it stays "Sure".
     */
    private fun fillDefaults(dictionary: Map<String, String>) {
        if (problemWithAnswerText.isEmpty())    problemWithAnswerText = dictionary["missingOrIncorrectInfo"] ?: ""
        if (searchProblemText.isEmpty())        searchProblemText = dictionary["incorrectSearchResult"] ?: ""
        if (feedbackSubmissionText.isEmpty())   feedbackSubmissionText = dictionary["dialogTitle"] ?: ""
        if (customiseText.isEmpty())            customiseText = dictionary["title"] ?: ""
        if (positiveButtonText.isEmpty())       positiveButtonText = dictionary["yes"] ?: ""
        if (negativeButtonText.isEmpty())       negativeButtonText = dictionary["no"] ?: ""

        // These two are assigned without an emptiness check, so a later dictionary without
        // "actionClarify" clears a prompt that was set earlier.
        clarifyBadAnswerPrompt = dictionary["actionClarify"] ?: ""
        thanksForFeedbackText = dictionary["received"] ?: ""
    }

    /**
     * Builds a new array on each call. Index 0 is the search problem with reason "wrongAnswer",
     * and index 1 is the answer problem with reason "wrongContent". Only index 1 gets actionPrompt
     * and actionOption, read from the dictionary, and these are null when the keys are absent.
     */
    fun getNegativeOptions() : Array<NegativeOptionAction> {
        return arrayOf(NegativeOptionAction(text = searchProblemText, reason = "wrongAnswer"),
                       NegativeOptionAction(text = problemWithAnswerText, reason = "wrongContent")).apply {
            get(1).actionPrompt = dictionary["actionPrompt"]
            get(1).actionOption = dictionary["actionButton"]
        }
    }

    /**
     * Builds one message from two parts. The first gives the name, current value and description
     * of each declared field carrying FeedbackUse, separated by blank lines. The second shows the
     * negative options rendered as a bracketed list.
     */
    fun logFeedbackConfigurations(){
        Log.i("feedback", StringBuilder().append("\n############################################\n")
            .append("\n>>> Feedback configurations texts: <<<\n\n")
            .append(this::class.java.declaredFields.filter {
                it.isAnnotationPresent(FeedbackUse::class.java)
            }.map { prop ->
                prop.getAnnotation(FeedbackUse::class.java)?.let {
                    "${prop.name} = ${prop.get(this@FeedbackConfiguration)}" +
                            "\n\t(desc= ${it.description})"
                }
            }.joinToString("\n\n"))
            .append("\n\n############################################\n")
            .append("\n>>> Negative feedback options: <<<\n\n")
            .append(getNegativeOptions().map {
                "text = ${it.text}, actionPrompt = ${it.actionPrompt}, actionOption = ${it.actionOption}"
            }).append("\n\n############################################\n")
               .toString())
    }


    /**
     * The reason is a fixed code per option, while the optional prompt and option texts describe a
     * follow-up step.
     */
    class NegativeOptionAction(var text: String,
                               var reason: String,
                               var actionPrompt: String? = null,
                               var actionOption: String? = null)
    {

    }


    companion object {

        const val NotAllowed = "Feedback is not allowed"

        const val IconicFeedback = 0
        const val TextualFeedback = 1

        /**
         * With SOURCE retention this marker is discarded after compilation and is not visible at
         * runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class FeedbackDialogType

        /**
         * These are the allowed values of badFeedbackType, with -1 for an unknown type.
         */
        const val DIALOG_TYPE_UNKNOWN = -1
        const val DIALOG_TYPE_TEXT_AND_MULTIPLE = 0
        const val DIALOG_TYPE_MULTIPLE_CHOICE = 1
        const val DIALOG_TYPE_OPEN_TEXT = 2
    }
}
