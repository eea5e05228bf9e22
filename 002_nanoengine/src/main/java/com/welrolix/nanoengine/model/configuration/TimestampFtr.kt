/*
 * Holds the timestamp feature flag and its style in a parcelable object.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class TimestampFtr(
    var enabled: Boolean? = null,
    var style: TimestampStyle = TimestampStyle.empty()
) :
    Parcelable
