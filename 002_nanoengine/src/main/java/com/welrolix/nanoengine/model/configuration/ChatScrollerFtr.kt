/*
 * Parcelable holder for an optional enabled flag and an integer delta.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ChatScrollerFtr(var enabled: Boolean? = null, var delta: Int? = null) : Parcelable
