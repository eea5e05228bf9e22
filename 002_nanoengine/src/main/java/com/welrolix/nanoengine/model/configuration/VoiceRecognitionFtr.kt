/*
 * Holds the voice recognition feature's nullable enabled flag in a parcelable object.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class VoiceRecognitionFtr(
    var enabled: Boolean? = null
) :
    Parcelable
