/*
 * Adds an optional time pattern to StyleConfig. The pattern is parcelled as a string ahead of the
 * inherited size, color and font values.
 */
package com.welrolix.nanoengine.model.configuration

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class TimestampStyle(var timePattern: String? = null,
                     size: Int? = null,
                     color: Int? = null,
                     font: Typeface? = null) : StyleConfig(size, color, font) {

    /**
     * Empty only when no style value and no pattern is set.
     */
    override fun isEmpty(): Boolean = super.isEmpty() && timePattern == null

    /**
     * Reads the pattern string first, then the three values that StyleConfig writes. This matches
     * writeToParcel, so only this class's CREATOR can read what it writes.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Typeface::class.java.classLoader) as Typeface?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(timePattern)
        // The inherited values must come after the string, because the Parcel constructor reads
        // them in that order.
        super.writeToParcel(dest, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TimestampStyle> = object : Parcelable.Creator<TimestampStyle> {
            override fun createFromParcel(source: Parcel): TimestampStyle = TimestampStyle(source)
            override fun newArray(size: Int): Array<TimestampStyle?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun empty() = TimestampStyle()
    }
}
