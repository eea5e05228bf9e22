/*
 * Holds the options for one conversation as feature objects and nullable flags, where null means
 * "not configured" and is kept apart from an explicit false. Fluent setters change this same
 * instance and return it so calls can be chained. Callers read flags by feature name through
 * isEnabled, which falls back to a caller-given default for unset flags. applyOther merges another
 * instance into this one by walking its declared fields reflectively and branching on each value's
 * runtime type. writeToParcel and the Parcel constructor must handle fields in the same order,
 * because a Parcel is read back sequentially.
 */
package com.welrolix.nanoengine.model.configuration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.CustomTextsConfig
import com.welrolix.nanoengine.FeedbackConfiguration
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.notNull
import com.welrolix.sdkcore.utils.readNullable
import com.welrolix.sdkcore.utils.writeNullable

/**
 * The no-arg constructor yields default feature objects and null flags; the Parcel constructor
 * starts from that state and then overwrites each field.
 */
class ConversationSettings() : Parcelable {

    private var timestamp: TimestampFtr = TimestampFtr()
    var feedback: FeedbackFtr = FeedbackFtr()
    private var speech: VoiceRecognitionFtr = VoiceRecognitionFtr()
    private var chatScroller: ChatScrollerFtr = ChatScrollerFtr()
    var textStyleConfig: StyleConfig = StyleConfig()

    /**
     * Stays null until enableMultiRequestsOnLiveAgent, the deprecated hold setter, applyOther or a
     * Parcel sets it, so isEnabled returns the caller's default until then.
     */
    private var enableMultiRequestsOnLiveAgent: Boolean? = null
    /**
     * Set only through setReadMoreThreshold, which clamps into readmoreThresholdRange, or through
     * applyOther and the Parcel; readmoreThreshold substitutes the range's first bound while this
     * is null.
     */
    private var readMoreThreshold: Int? = null

    private var datestampFtr: DatestampFtr = DatestampFtr()

    @SerializedName("requireAPIKey") @Expose
    internal var requireAPIKey: Boolean? = null
    @SerializedName("askAgent") @Expose
    private var askAgent: Boolean? = null

    private var typingIndication: Boolean? = null
    private var chatbarDisplay: Boolean? = null

    @Deprecated("will be removed on version 3.6.0", level = DeprecationLevel.WARNING)
    private var uploadDisplay: Boolean? = null
    private var endLiveChatSupport: Boolean? = null

    /**
     * Public to read but settable only through enableAutocompleteSupport or by applyOther's
     * reflective copy.
     */
    var autocompleteEnabled: Boolean? = null
        private set

    var customTextsConfig: CustomTextsConfig = CustomTextsConfig()
    private var offlineSettings = OfflineSettings()

    internal fun feedbackConfiguration(feedbackConfiguration: FeedbackConfiguration) {
        feedback.feedbackConfig = feedbackConfiguration
    }

    internal fun feedbackConfiguration(): FeedbackConfiguration = feedback.feedbackConfig

    val readmoreThreshold: Int
        get() = readMoreThreshold ?: readmoreThresholdRange.first

    val datestampFormatFactory
        get() = datestampFtr.datestampFormatFactory

    object UnitTesting {

        /**
         * Puts a settings object with a custom timestamp into an Intent as a Parcelable extra and
         * builds a receiver whose onReceive casts that extra back to ConversationSettings.
         */
        @JvmStatic fun csIntentBroadcastTest(context: Context, action: String){
            val intent = Intent(action)
            val settings = ConversationSettings().apply { timestamp = TimestampFtr(false, TimestampStyle("xx", 12)) }

            intent.putExtra("settings", settings)
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    intent?.let {
                        val cs = it.extras?.get("settings") as ConversationSettings
                        Log.d("ConversationSettings", "testing passing CS over intent")
                    }
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ConversationSettings> = object : Parcelable.Creator<ConversationSettings> {
            override fun createFromParcel(source: Parcel) = ConversationSettings(source)
            override fun newArray(size: Int): Array<ConversationSettings?> { return arrayOfNulls(size) }
        }
    }

    /**
     * The write order here is the contract the Parcel constructor reads back in: eight nullable
     * flags, then six nested Parcelables, then the offline flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeNullable(requireAPIKey)
        writeNullable(askAgent)
        writeNullable(typingIndication)
        writeNullable(chatbarDisplay)
        writeNullable(endLiveChatSupport)
        writeNullable(uploadDisplay)
        writeNullable(enableMultiRequestsOnLiveAgent)
        writeNullable(readMoreThreshold)
        writeParcelable(feedback, flags)
        writeParcelable(speech, flags)
        writeParcelable(chatScroller, flags)
        writeParcelable(timestamp, flags)
        writeParcelable(textStyleConfig, flags)
        writeParcelable(datestampFtr, flags)
        // OfflineSettings is flattened to its single enableMultiRequest value, and the Parcel
        // constructor rebuilds it with OfflineSettings(...).
        writeNullable(offlineSettings.enableMultiRequest)
        // dest.run returns its last expression, so Unit makes the body match the override's Unit
        // return type.
        Unit
    }

    override fun describeContents(): Int { return 0 }

    /**
     * Merges the values set on [otherSettings] into this instance, field by field via reflection.
     * Primitive-typed fields are copied only when they differ from a default instance.
     */
    fun applyOther(otherSettings: ConversationSettings): ConversationSettings {

        // A fresh instance supplies each field's default value, used only by the primitive branch
        // to tell a set value from an untouched one.
        val tempDefault = ConversationSettings()
        // declaredFields also includes static members such as the CREATOR field, but their types
        // fall through to the else branch and they are never copied because they are not
        // primitives; the JVM does not guarantee the order of these fields.
        val fields = otherSettings::class.java.declaredFields

        try {

            fields.toList().forEach {
                val defVal = it.get(tempDefault)
                val otherVal = it.get(otherSettings)

                // Feature objects are merged member by member, so only the members that are
                // non-null in otherSettings overwrite this instance and the others keep their
                // current values.
                when (val value = otherVal) {
                    is TimestampFtr -> {
                        value.enabled?.also { timestamp.enabled = it }
                        // An empty style counts as unset and keeps the current style.
                        value.style.takeIf { !it.isEmpty() }?.also { timestamp.style = it }
                    }

                    is StyleConfig -> { value.takeIf { !it.isEmpty() }?.also { textStyleConfig = it } }

                    is FeedbackFtr -> {
                        // Example: if other.feedback has enabled = false and a null timeout,
                        // feedback.enabled becomes false and the current timeout stays.
                        value.enabled?.also { feedback.enabled = it }
                        value.instantFeedback?.also { feedback.instantFeedback = it }
                        value.timeout?.also { feedback.timeout = it }
                        value.feedbackText?.also { feedback.feedbackText = it }
                        // The nested feedback configuration is always merged through its own
                        // applyOther instead of being replaced.
                        feedback.feedbackConfig.applyOther(value.feedbackConfig)
                    }

                    is VoiceRecognitionFtr -> {
                        value.enabled?.also { speech.enabled = it }
                    }

                    is ChatScrollerFtr -> {
                        value.enabled.notNull { chatScroller.enabled = it }
                    }

                    is DatestampFtr -> {
                        value.enabled?.also { datestampFtr.enabled = it }
                        value.enableFloatingDatestamp?.also { datestampFtr.enableFloatingDatestamp = it }
                        // A null factory in otherSettings keeps the current
                        // datestampFormatFactory.
                        value.datestampFormatFactory?.also { datestampFtr.datestampFormatFactory = it }
                    }
                    is OfflineSettings -> {
                        // Only the offline multi-request flag is taken from otherSettings, and
                        // only when it is non-null.
                        value.enableMultiRequest?.also { offlineSettings.enableMultiRequest = it }
                    }
                    is MutableMap<*, *> -> {
                        // This branch matches chatLogRequestEnalability. Each entry with a
                        // non-null value and a StatementScope key overwrites the same scope here,
                        // and scopes that exist only in this instance remain.
                        value.forEach { entry ->
                            if (entry.value != null) {
                                (entry.key as? StatementScope)?.let { scope ->
                                    chatLogRequestEnalability[scope] = entry.value as Boolean
                                }
                            }
                        }
                    }
                    else -> {
                        try {
                            // Boxed Kotlin types such as Boolean? and Int? map to a JVM primitive
                            // here, so nullable flags like askAgent or readMoreThreshold take this
                            // path.
                            val isPrimitive = it.type.run { this.kotlin.javaPrimitiveType?.isPrimitive } ?: false

                            if (isPrimitive) {
                                // Example: other.askAgent = false against a default of null is
                                // copied, while other.askAgent = null is skipped and this instance
                                // keeps its own value.
                                if (otherVal != null && otherVal != defVal)
                                    it.set(this, otherVal)
                            }
                        } catch (ia: IllegalAccessException) {
                        }
                    }
                }

            }

        } catch (exception: Exception) {
        }

        // Any exception other than IllegalAccessException ends the loop early; fields merged
        // before it stay changed and this instance is still returned.
        return this
    }

    fun timestampConfig (enabled: Boolean, timestampStyle: TimestampStyle): ConversationSettings {
        this.timestamp.enabled = enabled
        this.timestamp.style = timestampStyle
        return this
    }

    fun textStyleConfig(styleConfig: StyleConfig): ConversationSettings {
        this.textStyleConfig = styleConfig
        return this
    }

    /**
     * Instant feedback is stored as true only when feedback is enabled too, so
     * feedbackEnable(false, true) leaves instantFeedback false.
     */
    internal fun feedbackEnable(enabled: Boolean, instantFeedback: Boolean = false): ConversationSettings {
        this.feedback.enabled = enabled
        this.feedback.instantFeedback = enabled && instantFeedback
        return this
    }

    fun disableFeedback(): ConversationSettings { return feedbackEnable(false) }

    fun feedbackTimeout(timeout: Int): ConversationSettings{
        feedback.timeout = timeout
        return this
    }

    private fun isTimedFeedbackEnabled(): Boolean? = feedback.isTimedFeedbackEnabled()
    private fun isInstantFeedbackEnabled(): Boolean? = feedback.isInstantFeedbackEnabled()

    /**
     * Returns 30 when no timeout was configured.
     */
    fun feedbackTimeout(): Int { return feedback.timeout ?: 30 }

    fun feedbackText(): String { return feedback.feedbackText ?: "" }

    fun logFeedbackFeature() { feedback.logFeatureConfigurations() }

    fun speechEnable(enabled: Boolean): ConversationSettings {
        this.speech.enabled = enabled
        return this
    }

    fun chatScroller(enabled: Boolean): ConversationSettings {
        this.chatScroller.enabled = enabled
        return this
    }

    private fun isSpeechEnabled(): Boolean? { return speech.enabled }
    private fun isTimestampEnabled() = timestamp.enabled
    fun timestampStyle() = timestamp.style

    @Deprecated("will be removed on version 1.5.5", ReplaceWith("enableMultiRequestsOnLiveAgent(!hold)",
            "com.welrolix.nanoengine.model.configuration.ConversationSettings"), level = DeprecationLevel.ERROR)
    /**
     * The flag is stored inverted: hold = true sets enableMultiRequestsOnLiveAgent to false.
     */
    fun shouldHoldOnLiveAgentRequest(hold: Boolean): ConversationSettings {
        this.enableMultiRequestsOnLiveAgent = !hold
        return this
    }

    fun enableMultiRequestsOnLiveAgent(enable: Boolean): ConversationSettings {
        this.enableMultiRequestsOnLiveAgent = enable
        return this
    }

    /**
     * A null threshold leaves the stored value unchanged. A value below the range is stored as its
     * first bound, and a value above it as its last bound.
     */
    fun setReadMoreThreshold(threshold: Int?): ConversationSettings {
        threshold?.let {
            readMoreThreshold = when {
                it in readmoreThresholdRange -> it
                it < readmoreThresholdRange.first -> readmoreThresholdRange.first
                else -> readmoreThresholdRange.last
            }
        }
        return this
    }

    fun enableOfflineMultiRequests(enable: Boolean): ConversationSettings {
        offlineSettings.enableMultiRequest = enable
        return this
    }

    /**
     * The factory is replaced only when one is passed, so datestamp(true) keeps any factory that
     * was set earlier.
     */
    fun datestamp(enable: Boolean, datestampFactory: DatestampFormatFactory? = null): ConversationSettings {
        datestampFtr.enabled = enable
        datestampFactory?.also { datestampFtr.datestampFormatFactory = it }

        return this
    }

    fun enableFloatingDatestamp(enabled: Boolean): ConversationSettings {
        datestampFtr.enableFloatingDatestamp = enabled
        return this
    }

    private fun isDatestampEnabled(): Boolean? { return datestampFtr.enabled }
    private fun isFloatingDatestampEnabled(): Boolean? = datestampFtr.enableFloatingDatestamp

    fun enableLiveAgent(enable: Boolean): ConversationSettings {
        askAgent = enable
        return this
    }

    /**
     * typingIndication, chatbarDisplay and endLiveChatSupport can only be set to false through
     * their setters; until then they stay null and isEnabled returns the default.
     */
    fun disableTypingIndication(): ConversationSettings {
        typingIndication = false
        return this
    }

    fun disableLiveChatbar(): ConversationSettings {
        chatbarDisplay = false
        return this
    }

    fun disableEndLiveChatSupport(): ConversationSettings {
        endLiveChatSupport = false
        return this
    }

    fun enableAutocompleteSupport(enable: Boolean): ConversationSettings {
        autocompleteEnabled = enable
        return this
    }

    @Deprecated("will be removed on version 3.6.0",
            ReplaceWith("ChatInputUIProvider.uiConfig.showUpload"), level = DeprecationLevel.WARNING)
    fun displayUploadIndication(display: Boolean): ConversationSettings {
        uploadDisplay = display
        return this
    }

    internal var chatLogRequestEnalability = mutableMapOf<StatementScope, Boolean>()
    /**
     * With putIfPresent = false, an existing entry for the scope is kept. Example: a stored true
     * stays true after enableChatLogRequest(scope, false, false).
     */
    @JvmOverloads fun enableChatLogRequest(forScope: StatementScope, enable: Boolean, putIfPresent: Boolean = true): ConversationSettings {
        if (putIfPresent || !chatLogRequestEnalability.containsKey(forScope))
            chatLogRequestEnalability[forScope] = enable
        return this
    }

    /**
     * A scope with no entry reads as false, not as a caller default.
     */
    fun isChatLogRequestEnabled(forScope: StatementScope): Boolean {
        return chatLogRequestEnalability[forScope] ?: false
    }

    fun isEnabled(name: String, defaultStatus: Boolean = false, scope: StatementScope? = null): Boolean {

        // Names are matched exactly and are case-sensitive. For "FetchChatLogRequest", a null
        // scope returns defaultStatus, while a given scope that has no entry returns false.
        return when(name){
            "SpeechRecognition" -> {
                isSpeechEnabled() ?: defaultStatus
            }
            "chatbar" -> {
                chatbarDisplay ?: defaultStatus
            }
            "TimedFeedback" -> { isTimedFeedbackEnabled() ?: defaultStatus }

            "InstantFeedback" -> { isInstantFeedbackEnabled() ?: defaultStatus }
            "TimestampDisplay" -> { isTimestampEnabled() ?: defaultStatus }
            "ChatScroller" -> { chatScroller.enabled ?: defaultStatus }
            "DatestampDisplay" -> { isDatestampEnabled() ?: defaultStatus }

            "FloatingDatestamp" -> {
                // The floating datestamp needs the datestamp enabled. With the datestamp true and
                // the floating flag null, the result is false. With the datestamp null, it is
                // defaultStatus, whatever the floating flag says.
                isDatestampEnabled()?.let { it and (isFloatingDatestampEnabled() ?: false)} ?: defaultStatus }

            "askAgent" -> { askAgent ?: defaultStatus }
            "typingIndication" -> { typingIndication ?: defaultStatus }

            "file_upload_trigger" -> { uploadDisplay ?: defaultStatus }
            "endLiveChatSupport" -> { endLiveChatSupport ?: defaultStatus }

            "enableMultiRequestsOnLiveAgent" -> { enableMultiRequestsOnLiveAgent ?: defaultStatus }
            "Autocomplete" -> { autocompleteEnabled ?: defaultStatus }
            "FetchChatLogRequest" -> { scope?.let { isChatLogRequestEnabled(it) } ?: defaultStatus }
            "enableOfflineMultiRequests" -> { offlineSettings.enableMultiRequest ?: defaultStatus }

            else -> {
                // An unknown name is logged at warning level and answered with defaultStatus, so a
                // misspelled name does not fail.
                Log.w("ConversationSettings", "checking enalability of unrecognized feature: $name")
                defaultStatus
            }
        }

    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; each nested object is cast to
     * its concrete feature type.
     */
    protected constructor(parcel: Parcel):  this() {
        requireAPIKey = parcel.readNullable()
        askAgent = parcel.readNullable()
        typingIndication = parcel.readNullable()
        chatbarDisplay = parcel.readNullable()
        endLiveChatSupport = parcel.readNullable()
        uploadDisplay = parcel.readNullable()
        enableMultiRequestsOnLiveAgent = parcel.readNullable()
        readMoreThreshold = parcel.readNullable()
        feedback = parcel.readParcelable<Parcelable>(FeedbackFtr::class.java.classLoader) as FeedbackFtr
        speech = parcel.readParcelable<Parcelable>(VoiceRecognitionFtr::class.java.classLoader) as VoiceRecognitionFtr
        chatScroller = parcel.readParcelable<Parcelable>(ChatScrollerFtr::class.java.classLoader) as ChatScrollerFtr
        timestamp = parcel.readParcelable<Parcelable>(TimestampFtr::class.java.classLoader) as TimestampFtr
        textStyleConfig = parcel.readParcelable<Parcelable>(StyleConfig::class.java.classLoader) as StyleConfig
        datestampFtr = parcel.readParcelable<Parcelable>(DatestampFtr::class.java.classLoader) as DatestampFtr
        // Rebuilds OfflineSettings from the single nullable value written last by writeToParcel.
        offlineSettings = OfflineSettings(parcel.readNullable())
    }
}
