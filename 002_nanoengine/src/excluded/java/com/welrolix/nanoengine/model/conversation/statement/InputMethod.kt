/*
 * Wraps an input-method bit mask in an inline value class: the companion holds fixed masks, plus
 * merges a manual edit into an already set method, and name, trackingForm and toInputSource map
 * masks to labels.
 */
package com.welrolix.nanoengine.model.conversation.statement

@JvmInline
value class InputMethod private constructor(val type: Int) {

    val name: String
        get() = when {
            // Equality is tested first because Autocomplete (51) contains every bit of Voice (34);
            // a merged mask such as 35 still passes the Voice bit test.
            type == Autocomplete.type -> "BotAutoComplete"
            (type and Voice.type) == Voice.type -> "ConversationVoice"
            else -> ""
        }

    val trackingForm
        get() = when (type) {
            ManuallyTyped.type -> "typed message"
            Voice.type -> "voice"
            Autocomplete.type -> "auto-complete"
            else -> "typed message"
        }

    fun sameAs(other: Any?): Boolean {
        return (other as? InputMethod)?.let { type == it.type } ?: false
    }

    operator fun plus(updatedMethod: InputMethod): InputMethod {
        // Voice + ManuallyTyped gives 34 or 33 = 35; None + ManuallyTyped gives 33, and any other
        // update replaces the mask outright.
        return InputMethod(if (!sameAs(None) && updatedMethod.sameAs(ManuallyTyped)) {
            // a manually typed update keeps the flags of the already set method
            this.type or updatedMethod.type
        } else { updatedMethod.type })
    }

    fun toInputSource(): String = when (this) {
        ManuallyTyped -> ""
        Voice -> "ConversationVoice"
        Autocomplete -> "BotAutoComplete"
        else -> ""
    }

    companion object {
        val None = InputMethod(0)
        val ManuallyTyped = InputMethod(1.shl(5) or 1) // 33
        val Voice = InputMethod(1.shl(5) or 1.shl(1)) // 34
        val Autocomplete = InputMethod(1.shl(5) or 1.shl(4) or 1.shl(1) or 1) // 51
    }
}
