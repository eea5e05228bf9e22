/*
 * Parcelable datestamp settings with optional enabled and floating-datestamp flags, plus a
 * formatter marked @RawValue so Parcelize writes it through the generic value path.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
class DatestampFtr(var enabled: Boolean? = null,
                   var enableFloatingDatestamp: Boolean? = null,
                   var datestampFormatFactory: @RawValue DatestampFormatFactory? = null
): Parcelable
