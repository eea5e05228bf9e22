/*
 * Holds optional text style values (size, color, font) and writes them to and reads them from a
 * Parcel in a fixed order. TimestampStyle reuses its parcel writer after writing its own field
 * first.
 */
package com.welrolix.nanoengine.model.configuration

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

open class StyleConfig @JvmOverloads constructor(var size: Int? = null,
                                                 var color: Int? = null,
                                                 var font: Typeface? = null) : Parcelable {

    /**
     * Elvis binds tighter than ==, so this is true only when all three are null; size null with
     * color 5 gives 5 == null, which is false.
     */
    open fun isEmpty(): Boolean = size ?: color ?: font == null

    /**
     * Reads fields in the same order writeToParcel writes them; any reordering must change both.
     * A Typeface can't be parcelled, so the font comes back null.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Typeface::class.java.classLoader) as Typeface?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(size)
        writeValue(color)
        // This null keeps a third slot, so the three reads in the Parcel constructor line up.
        writeValue(null)
    }

    companion object {

        /**
         * The static CREATOR field lets Android rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StyleConfig> = object : Parcelable.Creator<StyleConfig> {
            override fun createFromParcel(source: Parcel): StyleConfig = StyleConfig(source)
            override fun newArray(size: Int): Array<StyleConfig?> = arrayOfNulls(size)
        }

        /**
         * Each call gives a new mutable instance, so callers never share one.
         */
        @JvmStatic
        fun empty() = StyleConfig()
    }
}
