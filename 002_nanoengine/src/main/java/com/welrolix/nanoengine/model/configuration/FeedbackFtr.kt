/*
 * Holds the feedback feature's settings as a parcelable object whose nullable flags mean "not
 * set". It derives the timed and instant feedback states from those flags, and logs its own fields
 * before passing logging on to the nested feedback configuration.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcelable
import android.util.Log
import com.welrolix.nanoengine.FeedbackConfiguration
import kotlinx.android.parcel.Parcelize

@Parcelize
class FeedbackFtr(var enabled: Boolean? = null,
                  var instantFeedback: Boolean? = null,
                  var timeout: Int? = null,
                  var feedbackText: String? = null,
                  var feedbackConfig: FeedbackConfiguration= FeedbackConfiguration()) : Parcelable {

    /**
     * Null when enabled is unset; true only when enabled is true and instantFeedback is exactly
     * false, so a null instantFeedback gives false.
     */
    fun isTimedFeedbackEnabled() = enabled?.and(instantFeedback==false)
    fun isInstantFeedbackEnabled() = instantFeedback

    fun logFeatureConfigurations(){
            val sb = StringBuilder("\n############################################\n")
                .append("\n>>> Feedback feature configurations: <<<\n\n")
                .append(this::class.java.declaredFields.map { prop-> "${prop.name} = ${prop.get(this)}" }.joinToString("\n"))
                .append("\n\n############################################\n")
            Log.i("feedback", sb.toString())
        feedbackConfig.logFeedbackConfigurations()
    }
}
