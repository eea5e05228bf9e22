/*
 * Wraps an integer input-method code, and maps four named codes to tracking and source labels. The
 * plus operator can combine two codes into a bitwise union.
 */
package com.welrolix.nanoengine.model.conversation.statement

@JvmInline
value class InputMethod(val type: Int) {

    companion object {
        val None = InputMethod(0)
        val ManuallyTyped = InputMethod(33)
        val Voice = InputMethod(34)
        val Autocomplete = InputMethod(51)
    }

    val name: String
        get() = when {
            // Autocomplete is tested first because its code also holds all of Voice's bits (51 and
            // 34 = 34). Any other code that contains those bits, such as 35, is reported as voice.
            this == Autocomplete -> "BotAutoComplete"
            (type and Voice.type) == Voice.type -> "ConversationVoice"
            else -> ""
        }

    val trackingForm: String
        get() = when (this) {
            ManuallyTyped -> "typed message"
            Voice -> "voice"
            Autocomplete -> "auto-complete"
            else -> "typed message"
        }

    /**
     * Compares codes only, and gives false for null or for anything that is not an InputMethod.
     */
    fun sameAs(other: Any?): Boolean {
        val method = other as? InputMethod
        return method != null && type == method.type
    }

    fun toInputSource(): String {

        return when (this) {
            ManuallyTyped -> ""
            Voice -> "ConversationVoice"
            Autocomplete -> "BotAutoComplete"
            else -> ""
        }
    }

    /**
     * Adding ManuallyTyped to a method other than None ORs the codes, so Voice + ManuallyTyped =
     * 35. That result's name is "ConversationVoice", but its trackingForm falls to "typed
     * message". Every other update replaces the current method.
     */
    operator fun plus(updatedMethod: InputMethod): InputMethod {

        if (!sameAs(None) && updatedMethod.sameAs(ManuallyTyped)){
            return InputMethod(type or updatedMethod.type)
        }

        return updatedMethod
    }
}
