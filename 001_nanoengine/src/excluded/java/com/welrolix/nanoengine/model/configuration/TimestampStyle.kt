/*
 * Adds an optional time pattern to the size, color and font kept by StyleConfig, and makes the
 * whole style parcelable. empty() gives a style with every field null.
 */
package com.welrolix.nanoengine.model.configuration

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class TimestampStyle(var timePattern: String? = null,
                     size: Int? = null, color: Int? = null, font: Typeface? = null)
    : StyleConfig(size, color, font) {

    /**
     * Reads the pattern first, then two ints and a Typeface. writeToParcel must therefore write
     * timePattern before the StyleConfig fields.
     */
    constructor(source: Parcel) : this(source.readString(), source.readInt(), source.readInt(),
        source.readValue(Typeface::class.java.classLoader) as Typeface?
    )

    override fun describeContents(): Int =  0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null pattern is written as a null string and comes back as null.
        dest.writeString(timePattern)
        super.writeToParcel(dest, flags)
    }


    companion object {
        @JvmStatic
        fun empty(): TimestampStyle {
            return TimestampStyle()
        }
        @JvmField val CREATOR: Parcelable.Creator<TimestampStyle> = object : Parcelable.Creator<TimestampStyle> {
            override fun createFromParcel(source: Parcel): TimestampStyle = TimestampStyle(source)
            override fun newArray(size: Int): Array<TimestampStyle?> = arrayOfNulls(size)
        }
    }
}
