/*
 * Carries the texts and display types of the feedback UI, with fields named for Gson
 * serialization. Defaults come from a dictionary map, values can be merged from another
 * configuration, and an instance can be restored from a Parcel. Assigning dictionary triggers
 * default filling, while applyOther copies non-default values of another instance by reflection.
 * writeToParcel and the Parcel constructor must keep the same field order, and the CREATOR
 * companion rebuilds instances and also holds the type and dialog constants.
 */
package com.welrolix.nanoengine

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.google.gson.annotations.SerializedName
import com.welrolix.sdkcore.utils.readSafeString

class FeedbackConfiguration() : Parcelable {

    /**
     * Assigning a new map fills empty texts from it, but changing the existing map skips that
     * step, as applyOther and the Parcel constructor do.
     */
    @FeedbackUse(description = "some default texts are taken from this property")
    var dictionary : MutableMap<String, String> = mutableMapOf()
        set(value) {
            field = value
            fillDefaults(value)
        }


    /**
     * Holds IconicFeedback (0) or TextualFeedback (1) from the companion, and defaults to textual.
     */
    @SerializedName("feedbackType")
    @FeedbackUse(description = "Defines the feedback UI display type. can be icons or texts")
    var type = TextualFeedback

    /**
     * Holds one of the DIALOG_TYPE constants, and defaults to DIALOG_TYPE_TEXT_AND_MULTIPLE (0).
     */
    @SerializedName("feedbackDialogType")
    @FeedbackUse(description = "Defines the type of the bad feedback. Currently there is only one type support")
    var badFeedbackType = DIALOG_TYPE_TEXT_AND_MULTIPLE

    @SerializedName("feedbackCustomiseText")
    @FeedbackUse(description = "In textual typed feedback, the label content before buttons")
    var customiseText = ""
        internal set

    @SerializedName("feedbackPositiveButtonText")
    @FeedbackUse(description = "In textual typed feedback, the positive feedback text")
    var positiveButtonText = ""
        internal set

    @SerializedName("feedbackNegativeButtonText")
    @FeedbackUse(description = "In textual typed feedback, the negative feedback text")
    var negativeButtonText = ""
        internal set

    @SerializedName("feedbackSubmissionText")
    @FeedbackUse(description = "Displayed as bubbled text once bad feedback is selected.")
    var feedbackSubmissionText = ""
        internal set

    @SerializedName("feedbackSearchProblemText")
    @FeedbackUse(description = "Multiple choice search problem")
    var searchProblemText = ""
        internal set

    @SerializedName("feedbackProblemWithAnswerText")
    @FeedbackUse(description = "Multiple choice problem with answer. will lead to the open text feedback.")
    var problemWithAnswerText = ""
        internal set

    /**
     * This field has no SerializedName, so under Gson its JSON key is the field name, and
     * fillDefaults overwrites it on every dictionary assignment.
     */
    @FeedbackUse(description = "will be displayed in an incoming bubble after user selected to give open text")
    var clarifyBadAnswerPrompt = ""

    @FeedbackUse(description = "will be displayed in an incoming bubble after user sent a feedback")
    var thanksForFeedbackText = ""

    @SerializedName("feedbackDisclaimerText")
    var disclaimerText = ""
        internal set

    @SerializedName("feedbackBoxText")
    var feedbackBoxTextHint = ""
        internal set

    @SerializedName("feedbackBottomText")
    var submitNegativeButtonText = ""
        internal set


    /**
     * Builds a new array of two options on each call. The wrongAnswer option uses
     * searchProblemText, and the wrongContent option adds the dictionary's actionPrompt and
     * actionButton, each null when absent.
     */
    fun getNegativeOptions() = arrayOf(

            NegativeOptionAction(
                    text = searchProblemText,
                    reason = "wrongAnswer"),
            NegativeOptionAction(
                    text = problemWithAnswerText,
                    reason = "wrongContent",
                    actionPrompt = dictionary["actionPrompt"],
                    actionOption = dictionary["actionButton"])
    )


    /**
     * Only the first three texts keep a non-empty existing value, and the last two are always
     * replaced. For example, if problemWithAnswerText is empty and the map holds only received,
     * problemWithAnswerText stays empty, clarifyBadAnswerPrompt becomes empty and
     * thanksForFeedbackText takes the received text.
     */
    private fun fillDefaults(dictionary: Map<String, String>) {

        if (problemWithAnswerText.isEmpty()) problemWithAnswerText = dictionary["missingOrIncorrectInfo"].orEmpty()

        if (searchProblemText.isEmpty()) searchProblemText = dictionary["incorrectSearchResult"].orEmpty()

        if (feedbackSubmissionText.isEmpty()) feedbackSubmissionText = dictionary["dialogTitle"].orEmpty()

        clarifyBadAnswerPrompt = dictionary["actionClarify"].orEmpty()

        thanksForFeedbackText = dictionary["received"].orEmpty()
    }

    class NegativeOptionAction(var text: String, var reason : String, var actionPrompt: String? = null, var actionOption: String? = null)

    /**
     * Builds one Info log entry that lists every declared field carrying FeedbackUse with its
     * current value and description, then the text and action values of both negative options.
     */
    fun logFeedbackConfigurations(){

        val builder = StringBuilder()

            builder.appendLine("\n############################################")
                   .appendLine("\n>>> Feedback configurations texts: <<<\n")
                   .append(this@FeedbackConfiguration::class.java.declaredFields.filter { it.isAnnotationPresent(FeedbackUse::class.java) }.map { prop ->

                        prop.getAnnotation(FeedbackUse::class.java)?.let { use -> "${prop.name} = ${prop.get(this)}\n\t(desc= ${use.description})" }
                   }.joinToString("\n\n"))
                   .appendLine("\n\n############################################")

                   .appendLine("\n>>> Negative feedback options: <<<\n")
                   .append(getNegativeOptions().map { opt -> "text = ${opt.text}, actionPrompt = ${opt.actionPrompt}, actionOption = ${opt.actionOption}" })
                   .appendLine("\n\n############################################")


        Log.i("feedback", "$builder")

    }

    /**
     * A field counts as set in feedbackConfig when it differs from a fresh instance, and only
     * those values overwrite this one. For example, type 0 (iconic) differs from the default 1 and
     * is copied, while an empty customiseText equals the default and leaves this value unchanged.
     */
    fun applyOther(feedbackConfig: FeedbackConfiguration) {

        val default = FeedbackConfiguration()

        // Only fields typed String or Int take part, and the dictionary map is handled separately
        // below.
        feedbackConfig::class.java.declaredFields.filter { it.type == String::class.java || it.type == Int::class.java }.forEach {
            val newField = it[feedbackConfig]

            if (newField != it.get(default))
                it[this] = newField
        }

        // The other dictionary is merged only into an empty one, through putAll, so fillDefaults
        // does not run.
        if (this.dictionary.isEmpty() && feedbackConfig.dictionary.isNotEmpty())
            this.dictionary.putAll(feedbackConfig.dictionary)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(badFeedbackType)
        parcel.writeString(clarifyBadAnswerPrompt)
        parcel.writeString(thanksForFeedbackText)
        parcel.writeString(problemWithAnswerText)
        parcel.writeString(searchProblemText)
        parcel.writeString(feedbackSubmissionText)
        parcel.writeString(negativeButtonText)
        parcel.writeString(positiveButtonText)
        parcel.writeString(customiseText)
        parcel.writeString(disclaimerText)
        parcel.writeString(feedbackBoxTextHint)
        parcel.writeString(submitNegativeButtonText)

        // The dictionary is written last, after the two ints and eleven strings.
        parcel.writeMap(dictionary)
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        badFeedbackType = parcel.readInt()
        clarifyBadAnswerPrompt = parcel.readSafeString()
        thanksForFeedbackText = parcel.readSafeString()
        problemWithAnswerText = parcel.readSafeString()
        searchProblemText = parcel.readSafeString()
        feedbackSubmissionText = parcel.readSafeString()
        negativeButtonText = parcel.readSafeString()
        positiveButtonText = parcel.readSafeString()
        customiseText = parcel.readSafeString()
        disclaimerText = parcel.readSafeString()
        feedbackBoxTextHint = parcel.readSafeString()
        submitNegativeButtonText = parcel.readSafeString()

        // readMap fills the existing map in place, so neither the dictionary setter nor
        // fillDefaults runs.
        parcel.readMap(dictionary, String::class.java.classLoader)
    }
    /**
     * Android rebuilds Parcelable objects through a static field named CREATOR, which this named
     * companion object supplies.
     */
    companion object CREATOR : Parcelable.Creator<FeedbackConfiguration> {

        const val IconicFeedback: Int = 0
        const val TextualFeedback: Int = 1

        const val NotAllowed = "Feedback is not allowed"

        const val DIALOG_TYPE_UNKNOWN = -1
        const val DIALOG_TYPE_TEXT_AND_MULTIPLE = 0
        const val DIALOG_TYPE_MULTIPLE_CHOICE = 1
        const val DIALOG_TYPE_OPEN_TEXT = 2

        @Retention(AnnotationRetention.SOURCE)
        annotation class FeedbackDialogType()

        override fun createFromParcel(parcel: Parcel): FeedbackConfiguration {
            return FeedbackConfiguration(parcel)
        }

        /**
         * Returns an array of nulls that the Parcel machinery then fills.
         */
        override fun newArray(size: Int): Array<FeedbackConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
