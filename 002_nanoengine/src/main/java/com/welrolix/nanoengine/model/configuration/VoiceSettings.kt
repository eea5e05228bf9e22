/*
 * Holds a voice support level and an optional end-of-speech silence timeout, derives three
 * capability flags from the level, and can be passed through a Parcel. Writing and the Parcel
 * constructor must use the same order: flag and ordinal for the level, then flag and value for the
 * timeout.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcel
import android.os.Parcelable
import com.welrolix.sdkcore.utils.stringFields

class VoiceSettings(): Parcelable, Cloneable {

    var voiceSupport: VoiceSupport? = null
    var endSpeechSilenceTimeout: Int? = null

    @JvmOverloads
    constructor(voiceSupport: VoiceSupport, endSpeechSilenceTimeout: Int = 3) : this() {
        this.voiceSupport = voiceSupport
        this.endSpeechSilenceTimeout = endSpeechSilenceTimeout
    }

    /**
     * Each of these flags reads the matching VoiceSupport attribute and is false when no level is
     * set.
     */
    val speechEnabled: Boolean
        get() = voiceSupport?.let { return it.speechRecognition }?:false

    val enableVocToVoc: Boolean
        get() = voiceSupport?.let { return it.vocToVoc }?:false

    val handsFreeOverVocToVoc: Boolean
        get() = voiceSupport?.let { return it.handsFree }?:false

    override fun toString(): String = stringFields(this)

    public override fun clone(): Any = super.clone()

    // each nullable value is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val supportOrdinal = voiceSupport?.ordinal
        if (supportOrdinal != null) {
            parcel.writeInt(1)
            parcel.writeInt(supportOrdinal)
        } else {
            parcel.writeInt(0)
        }
        val timeout = endSpeechSilenceTimeout
        if (timeout != null) {
            parcel.writeInt(1)
            parcel.writeInt(timeout)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : this() {
        // The ordinal indexes values(), so reordering VoiceSupport entries changes what earlier
        // parcels decode to.
        voiceSupport = if (parcel.readInt() != 0) VoiceSupport.values()[parcel.readInt()] else null
        endSpeechSilenceTimeout = if (parcel.readInt() != 0) parcel.readInt() else null
    }

    companion object CREATOR : Parcelable.Creator<VoiceSettings> {
        override fun createFromParcel(parcel: Parcel): VoiceSettings {
            return VoiceSettings(parcel)
        }

        override fun newArray(size: Int): Array<VoiceSettings?> {
            return arrayOfNulls(size)
        }
    }

}
