/*
 * Holds an optional enabled flag and an optional TimestampStyle for the feature named
 * "TimestampDisplay", and moves them through an Android Parcel. writeToParcel and the Parcel
 * constructor share one layout. For enabled, then style, an int flag is written (1 present, 0
 * absent), and the value follows only when the flag is 1.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class TimestampFtr(enabled: Boolean? = null, var style: TimestampStyle? = null) : FeatureBase("TimestampDisplay", enabled), Parcelable {
    // each nullable value is preceded by a presence flag
    constructor(parcel: Parcel) : this (
            if (parcel.readInt() != 0) parcel.readValue(Boolean::class.java.classLoader) as Boolean? else null,
            if (parcel.readInt() != 0) parcel.readValue(TimestampStyle::class.java.classLoader) as TimestampStyle else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Copied to a local so the null check and the write use the same value; a null enabled
            // writes only the 0 flag and no value.
            val enabledValue = enabled
            if (enabledValue != null) {
                writeInt(1)
                writeValue(enabledValue)
            } else {
                writeInt(0)
            }
            val styleValue = style
            if (styleValue != null) {
                writeInt(1)
                writeValue(styleValue)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TimestampFtr> = object : Parcelable.Creator<TimestampFtr> {
            override fun createFromParcel(source: Parcel): TimestampFtr = TimestampFtr(source)
            override fun newArray(size: Int): Array<TimestampFtr?> = arrayOfNulls(size)
        }
    }
}
