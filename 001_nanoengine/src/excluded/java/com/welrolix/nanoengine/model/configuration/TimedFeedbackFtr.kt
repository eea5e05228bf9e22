/*
 * Parcelable configuration for the "TimedFeedback" feature, with an optional enabled flag and an
 * optional timeout.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcel
import android.os.Parcelable

class TimedFeedbackFtr constructor(enabled: Boolean? = null, var timeout: Int? = null):
    FeatureBase("TimedFeedback", enabled), Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them, enabled first and timeout second.
     * Each field is preceded by a presence int, and zero means null.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readValue(Boolean::class.java.classLoader) as? Boolean else null,
            if (parcel.readInt() != 0) parcel.readValue(Int::class.java.classLoader) as? Int else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 1 marker followed by the value means present, and a lone 0 means null. Changing this
        // order breaks reading in the parcel constructor.
        enabled?.let {
            parcel.writeInt(1)
            parcel.writeValue(it)
        } ?:  parcel.writeInt(0)

        timeout?.let {
            parcel.writeInt(1)
            parcel.writeValue(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimedFeedbackFtr> = object : Parcelable.Creator<TimedFeedbackFtr> {
            override fun createFromParcel(parcel: Parcel): TimedFeedbackFtr = TimedFeedbackFtr(parcel)

            override fun newArray(size: Int): Array<TimedFeedbackFtr?> = arrayOfNulls(size)
        }
    }
}
