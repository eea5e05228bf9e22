/*
 * Holds a chat screen's feature settings, where a null flag means unset so that callers fall back
 * to their own default, and carries them between Android components as a Parcelable. Builder-style
 * setters return the same instance so calls can be chained. applyOther merges another instance
 * into this one by reflection. isEnabled turns a feature name into a flag. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.welrolix.nanoengine.model.configuration

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.CustomTextsConfig
import com.welrolix.sdkcore.utils.notNull

/**
 * Most flags are nullable so that unset stays apart from an explicit false, both in isEnabled and
 * in applyOther.
 */
class ConversationSettings() : Parcelable {

    @SerializedName("requireAPIKey") @Expose internal var requireAPIKey:Boolean? = null
    @SerializedName("askAgent")@Expose private var askAgent:Boolean? = null
    var customTextsConfig: CustomTextsConfig = CustomTextsConfig()

    /**
     * Starts as an empty string, while the setter stores an empty string as null, so a fresh
     * instance and one whose welcome was cleared hold different values.
     */
    private var _internal_welcome:String? = ""
    var internal_welcome:String?
        @JvmName("internal_welcome")
        get() = _internal_welcome

        // empty ids are stored as null
        @JvmName("internal_welcome")
        set(value) {
            _internal_welcome = if (value?.isNotEmpty() == true) value else null
        }

    private var speech = VoiceRecognitionFtr()
    private var feedback = FeedbackFtr()
    private var enableMultiRequestsOnLiveAgent:Boolean? = null
    private var readMoreThreshold:Int? = null

    var textStyleConfig: StyleConfig = StyleConfig()
    private var timestamp: TimestampFtr = TimestampFtr()
    private var datestampFtr: DatestampFtr = DatestampFtr()
    private var chatScroller: ChatScrollerFtr = ChatScrollerFtr()
    private var offlineSettings: OfflineSettings = OfflineSettings()

    /**
     * Copies onto this instance whatever the other settings set differently from a fresh instance,
     * and leaves the rest of this instance as it is. Sub-feature objects are merged one field at a
     * time, nullable flag and number fields are copied by reflection, and this instance is
     * returned.
     */
    fun applyOther(otherSettings: ConversationSettings):ConversationSettings {

        // A freshly built instance serves as the baseline of default values that the other
        // instance's fields are compared with.
        val tempDefault = ConversationSettings()

        // For example, an other whose welcome was cleared holds null, which differs from the
        // default empty string, so this welcome is cleared too. An other left untouched holds the
        // empty string, so nothing changes here.
        if (tempDefault._internal_welcome != otherSettings._internal_welcome){
            internal_welcome = otherSettings._internal_welcome
        }

        try {

            // copies the values set on otherSettings onto this instance, field by field
            otherSettings::class.java.declaredFields.toList().forEach {
                // Reads the same declared field from the default instance and from the other
                // instance.
                val defVal = it.get(tempDefault)
                val otherVal = it.get(otherSettings)

                // Feature objects are merged rather than replaced: only their non-null sub-fields
                // overwrite this instance's values, and return@forEach skips the primitive copy
                // below.
                if (otherVal is TimestampFtr){
                    otherVal.enabled.notNull {enabled -> timestamp.enabled = enabled }
                    otherVal.style.notNull { style -> timestamp.style = style }
                    return@forEach
                }

                // Unlike the other feature objects, the style config is taken over whole, so both
                // instances then share the same StyleConfig object.
                if (otherVal is StyleConfig){
                    otherVal.notNull { textStyleConfig = it}
                    return@forEach
                }

                if (otherVal is FeedbackFtr){
                    otherVal.enabled?.run { feedback.enabled = this}
                    otherVal.instantFeedback?.run { feedback.instantFeedback = this}
                    otherVal.timeout?.run { feedback.timeout = this}
                    return@forEach
                }

                if (otherVal is VoiceRecognitionFtr){
                    otherVal.enabled.notNull { speech.enabled = it }
                    return@forEach
                }

                if (otherVal is ChatScrollerFtr){
                    otherVal.enabled.notNull { chatScroller.enabled = it }
                    return@forEach
                }

                if (otherVal is DatestampFtr){
                    otherVal.enabled.notNull {datestampFtr.enabled = it  }
                    otherVal.enableFloatingDatestamp.notNull {datestampFtr.enableFloatingDatestamp = it}
                    otherVal.datestampFormatFactory.notNull {datestampFtr.datestampFormatFactory = it  }
                    return@forEach
                }

                if (otherVal is OfflineSettings){
                    otherVal.enableMultiRequest.notNull {offlineSettings.enableMultiRequest = it  }
                    return@forEach
                }

                try {

                    with(it.type) {
                        // copying all primitive settings type fields that differ from the defaults
                        val isPrimitive = this.kotlin.javaPrimitiveType?.isPrimitive

                        // For example, other.askAgent = true with a default of null is copied. If
                        // other.askAgent is null, or equals the default, this instance keeps its
                        // own value.
                        if (isPrimitive == true && otherVal != null && otherVal != defVal) {
                            it.set(this@ConversationSettings, otherVal)
                        }
                    }

                } catch (ex: IllegalAccessException) {
                }
            }

        } catch (ex:Exception){
        }

        // Exceptions from the reflection are swallowed, so any fields merged before a failure stay
        // applied and the instance is still returned.
        return this
    }

    fun timestampConfig(enabled:Boolean, timestampStyle: TimestampStyle):ConversationSettings
            = apply {
        timestamp.enabled = enabled
        timestamp.style = timestampStyle
    }

    fun textStyleConfig(styleConfig: StyleConfig): ConversationSettings {
        return apply {
            this.textStyleConfig = styleConfig
        }
    }

    /**
     * instantFeedback is stored as true only when feedback is also enabled, so disabling feedback
     * always clears instant feedback.
     */
    internal fun feedbackEnable(enabled:Boolean, instantFeedback:Boolean = false):ConversationSettings = apply {
        feedback.enabled = enabled
        feedback.instantFeedback = enabled && instantFeedback
    }

    fun disableFeedback():ConversationSettings = apply {
        feedbackEnable(false)
    }

    fun feedbackTimeout(timeout:Int):ConversationSettings = apply {
        feedback.timeout = timeout
    }

    /**
     * Needs instantFeedback to be exactly false. A null instantFeedback, as in settings never
     * passed through feedbackEnable, gives false.
     */
    private val isTimedFeedbackEnabled:Boolean
        get()  = feedback.enabled == true && feedback.instantFeedback == false

    /**
     * Null counts as false. This flag does not check feedback.enabled, although feedbackEnable
     * keeps the two consistent.
     */
    private val isInstantFeedbackEnabled:Boolean
        get() = feedback.instantFeedback ?: false

    fun feedbackTimeout():Int {
        return feedback.timeout ?: 30 // 30 is default timeout
    }

    fun speechEnable(enabled:Boolean):ConversationSettings = apply {
        speech.enabled = enabled
    }

    fun chatScroller(enabled: Boolean): ConversationSettings = apply {
        chatScroller.enabled = enabled
    }

    private val isSpeechEnabled:Boolean? get() = speech.enabled

    private val isTimestampEnabled:Boolean? get() = timestamp.enabled

    fun timestampStyle():TimestampStyle? {
        return timestamp.style
    }

    @Deprecated(level = DeprecationLevel.ERROR, message = "will be removed on version 1.5.5", replaceWith = ReplaceWith(expression = "enableMultiRequestsOnLiveAgent(!hold)", imports = ["com.welrolix.nanoengine.model.configuration.ConversationSettings"]))
    fun shouldHoldOnLiveAgentRequest(hold: Boolean):ConversationSettings = apply {
        enableMultiRequestsOnLiveAgent = !hold
    }

    fun enableMultiRequestsOnLiveAgent(enable: Boolean):ConversationSettings = apply {
        enableMultiRequestsOnLiveAgent = enable
    }

    /**
     * A null threshold leaves the current value unchanged. Other values are clamped into
     * readmoreThresholdRange: a value below its first bound is stored as first, and a value above
     * its last bound is stored as last.
     */
    fun setReadMoreThreshold(threshold: Int?): ConversationSettings = apply {
        threshold?.let {
            readMoreThreshold = when  {
                readmoreThresholdRange.contains(it) -> it
                it < readmoreThresholdRange.first ->  readmoreThresholdRange.first
                else -> readmoreThresholdRange.last
            }
        }
    }

    /**
     * With no threshold set, the lower bound of the range is used.
     */
    fun getReadmoreThreshold():Int {
        return readMoreThreshold ?: readmoreThresholdRange.first
    }

    fun enableOfflineMultiRequests(enable: Boolean):ConversationSettings = apply {
        offlineSettings.enableMultiRequest = enable
    }

    /**
     * Passing no factory keeps any factory set before and changes only the enabled flag.
     */
    fun datestamp(enable: Boolean, datestampFactory: DatestampFormatFactory? = null) = apply {
        datestampFtr.enabled = enable
        datestampFactory.notNull { datestampFtr.datestampFormatFactory = it }
    }

    fun enableFloatingDatestamp(enabled: Boolean) = apply {
        datestampFtr.enableFloatingDatestamp = enabled
    }

    /**
     * Each call with no factory set builds a new default DatestampFormatFactory.
     */
    fun getDatestampFormatFactory(): DatestampFormatFactory =
        datestampFtr.datestampFormatFactory ?: DatestampFormatFactory()

    private  val isDatestampEnabled:Boolean? get()  = datestampFtr.enabled
    private val isFloatingDatestampEnabled:Boolean? get()  = datestampFtr.enableFloatingDatestamp

    fun setWelcomeMessage(id: String?): ConversationSettings {
        // null or empty id clears the welcome message
        return this.apply { internal_welcome = id }
    }

    fun enableLiveAgent(enable: Boolean):ConversationSettings = apply {
        askAgent = enable
    }

    // checks if the feature is enabled
    fun isEnabled(name:String, defaultStatus:Boolean):Boolean{
        // Each known name maps to one stored flag, and defaultStatus is used only when that flag
        // is null. TimedFeedback and InstantFeedback never use defaultStatus.
        return when (name) {
            "enableOfflineMultiRequests" -> offlineSettings.enableMultiRequest ?: defaultStatus
            "ChatScroller" -> chatScroller.enabled ?: defaultStatus
            "TimestampDisplay" -> isTimestampEnabled ?: defaultStatus
            "SpeechRecognition" -> isSpeechEnabled ?: defaultStatus
            "DatestampDisplay" -> isDatestampEnabled ?: defaultStatus
            "FloatingDatestamp" -> isDatestampEnabled?.let {
                // The floating datestamp needs the datestamp flag to be set. For example,
                // datestamp true with floating null gives false, datestamp false gives false, and
                // datestamp null gives defaultStatus.
                it and (isFloatingDatestampEnabled == true)
            } ?: defaultStatus
            "TimedFeedback" -> isTimedFeedbackEnabled
            "InstantFeedback" -> isInstantFeedbackEnabled
            "askAgent" -> this.askAgent ?: defaultStatus
            "enableMultiRequestsOnLiveAgent" -> this.enableMultiRequestsOnLiveAgent ?: defaultStatus
            else -> {
                // An unknown name is logged and reported as disabled, whatever defaultStatus is.
                Log.w("ConversationSettings", "checking enalability of unrecognized feature: $name")
                false
            }
        }
    }

    /**
     * Each nullable value is read as a presence int, 1 or 0, followed by the value only when the
     * int is non-zero. The reads must follow writeToParcel's order, or every later field is read
     * from the wrong position.
     */
    protected constructor(parcel: Parcel) : this() {
        requireAPIKey = if (parcel.readInt() != 0) parcel.readValue(Boolean::class.java.classLoader)
                as Boolean else null
        askAgent = if (parcel.readInt() != 0) parcel.readValue(Boolean::class.java.classLoader)
                as Boolean else null
        enableMultiRequestsOnLiveAgent = if (parcel.readInt() != 0) parcel.readValue(Boolean::class.java.classLoader)
                as Boolean else null
        readMoreThreshold = if (parcel.readInt() != 0) parcel.readValue(Int::class.java.classLoader)
                as Int else null
        feedback = parcel.readParcelable<FeedbackFtr>(FeedbackFtr::class.java.classLoader) as FeedbackFtr
        speech = VoiceRecognitionFtr(if (parcel.readInt() != 0) parcel.readValue(Boolean::class.java.classLoader)
                as Boolean else null)
        chatScroller = (ChatScrollerFtr(parcel))
        timestamp = (TimestampFtr(parcel))
        textStyleConfig = (StyleConfig(parcel))
        datestampFtr = (DatestampFtr(parcel))
        offlineSettings = (OfflineSettings(if (parcel.readInt() != 0) parcel.readValue(Boolean::class.java.classLoader)
                as Boolean else null))
        // A null welcome was written as an empty string, and the setter turns it back into null.
        internal_welcome = (parcel.readString())

    }

    /**
     * In each ?.run block the last call returns Unit, which is not null, so the elvis branch
     * writes 0 only when the field itself is null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        requireAPIKey?.run {
            dest.writeInt(1)
            dest.writeValue(this)
        } ?: dest.writeInt(0)


        askAgent?.run {
            dest.writeInt(1)
            dest.writeValue(this)
        } ?: dest.writeInt(0)

        enableMultiRequestsOnLiveAgent?.run {
            dest.writeInt(1)
            dest.writeValue(this)
        } ?: dest.writeInt(0)

        readMoreThreshold?.run {
            dest.writeInt(1)
            dest.writeValue(this)
        } ?: dest.writeInt(0)

        dest.writeParcelable(feedback, flags)

        (speech.enabled)?.run {
            dest.writeInt(1)
            dest.writeValue(this)
        } ?: dest.writeInt(0)

        chatScroller.enabled.let { dest.writeValue(it) }
        timestamp.writeToParcel(dest, flags)
        textStyleConfig.writeToParcel(dest, flags)
        datestampFtr.writeToParcel(dest, flags)

        offlineSettings.enableMultiRequest?.run {
            dest.writeInt(1)
            dest.writeValue(this)
        } ?: dest.writeInt(0)

        // Null is written as an empty string, which the parcel constructor reads back as null
        // through the setter.
        dest.writeString(_internal_welcome ?: "")
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConversationSettings> = object : Parcelable.Creator<ConversationSettings> {
            override fun createFromParcel(source: Parcel): ConversationSettings = ConversationSettings(source)
            // The array starts filled with nulls, as Parcelable.Creator allows.
            override fun newArray(size: Int): Array<ConversationSettings?> = arrayOfNulls(size)
        }
    }
}
