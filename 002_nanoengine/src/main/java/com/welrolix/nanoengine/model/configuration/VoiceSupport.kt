/*
 * Ranks four voice capability levels, each adding one feature to the previous level, and maps flag
 * combinations back to a level.
 */
package com.welrolix.nanoengine.model.configuration

import java.util.Comparator

enum class VoiceSupport(val speechRecognition: Boolean, val vocToVoc: Boolean, val handsFree: Boolean): Comparator<VoiceSupport> {
    None(false, false, false),
    SpeechRecognition(true, false, false),
    VoiceToVoice(true, true, false),
    HandsFreeVoiceToVoice(true, true, true);

    override fun compare(o1: VoiceSupport?, o2: VoiceSupport?): Int {
        return (o1?.ordinal ?: -1).compareTo(o2 ?.ordinal?:-1)
    }

    /**
     * True when this level is at or above the argument, e.g.
     * VoiceToVoice.contains(SpeechRecognition) compares ordinals 2 and 1.
     */
    fun contains(voiceSupport: VoiceSupport) = compare(this, voiceSupport) >= 0

    companion object {
        @JvmStatic
        fun getSupport(speechEnabled: Boolean, vocToVoc: Boolean, handsFree: Boolean): VoiceSupport {
            // Combinations that match no level, such as handsFree without vocToVoc, map to None.
            return when {
                speechEnabled && vocToVoc && handsFree -> HandsFreeVoiceToVoice
                speechEnabled && vocToVoc && !handsFree -> VoiceToVoice
                speechEnabled && !vocToVoc && !handsFree -> SpeechRecognition
                else -> None
            }
        }
    }
}
