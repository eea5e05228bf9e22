/*
 * Turns server responses, chat statements and stored history records into ChatElement objects. A
 * response becomes a carousel element or an options element, depending on its response type. A
 * statement is matched by its runtime subtype, and a StatementResponse is passed on to the
 * response overload. A stored record is deserialized with Gson into the class for its stored type,
 * and its status and timestamp are restored. Records that fail to parse become a "broken" element
 * with status -2. The shared Gson is available inside the module for writing elements, and it
 * leaves out quickOptions.
 */
package com.welrolix.nanoengine.chatelement

import android.util.Log
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.CarouselChatElement
import com.welrolix.nanoengine.model.conversation.statement.FeedbackMeta
import com.welrolix.nanoengine.model.conversation.statement.IncomingStatement
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.ChatStatement
import com.welrolix.sdkcore.model.RemovableSystemStatement
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.model.SystemStatement

object ChatElementFactory {

    /**
     * The strategy affects only serialization: any field named quickOptions, in any letter case,
     * is left out of the written JSON.
     */
    private val elementGson: Gson = GsonBuilder().apply {
        this.addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // A null attribute yields false, because Kotlin's nullable equals returns false
                // for a null receiver and a non-null argument.
                return f?.name.equals("quickOptions", true)
            }
            override fun shouldSkipClass(clazz: Class<*>?) = false
        })
    }.create()

    internal fun getElementGson() = elementGson

    /**
     * Only the Carousel type maps to CarouselElement; every other value, including null, maps to
     * IncomingElement.
     */
    fun getRemoteChatElementType(@StatementResponse.Companion.ResponseType responseType: String?): Int = when (responseType) {
        StatementResponse.Carousel -> ChatElement.CarouselElement
        else -> ChatElement.IncomingElement
    }

    @JvmStatic
    fun create(statementResponse: StatementResponse, agentType: AgentType): OptionsChatElement = when (getRemoteChatElementType(statementResponse.responseType)) {
        ChatElement.CarouselElement -> CarouselChatElement(statementResponse, agentType)
        else -> OptionsChatElement(statementResponse, agentType)
    }

    @JvmStatic
    fun create(statement: ChatStatement): ContentChatElement =
            with(statement) {
                // This only logs; each branch below picks its own fallback scope.
                if (scope == null) Log.w("ChatElement_Factory", "statement scope is not set and will be defaulted to NanoBotScope")

                // The first matching branch wins. A StatementResponse is always built with
                // AgentType.Bot, whatever its scope. An incoming statement falls back to
                // UnknownScope and takes its agent type from that scope. Any other statement
                // becomes a local element.
                when (statement) {
                    is RemovableSystemStatement -> RemovableSystemElement(statement.removalNotifications, timestamp, text, scope ?: StatementScope.NanoBotScope)
                    is SystemStatement -> SystemChatElement(timestamp, text, scope ?: StatementScope.NanoBotScope)
                    is StatementResponse -> ChatElementFactory.create(statementResponse = statement, agentType = AgentType.Bot)
                    is IncomingStatement -> ContentChatElement(ChatElement.IncomingElement, timestamp, text, scope ?: StatementScope.UnknownScope, 0L, (scope ?: StatementScope.UnknownScope).agentType())
                    else -> LocalChatElement(timestamp, text, scope ?: StatementScope.NanoBotScope)
                }
            }

    @JvmStatic
    fun create(storableElement: StorableChatElement): ChatElement {

        // The storage key holds the element's JSON, decoded as UTF-8.
        val jsonString = String(storableElement.storageKey)
        // maps the stored element type to the class it is restored as
        val classType :Class<*> =
            when (storableElement.getType()) {
                ChatElement.OutgoingElement -> LocalChatElement::class.java
                ChatElement.IncomingElement -> OptionsChatElement::class.java
                ChatElement.CarouselElement -> CarouselChatElement::class.java
                ChatElement.FeedbackElement -> FeedbackElement::class.java
                else -> ContentChatElement::class.java
            }

        // This local function uses classType. It marks a base element as broken and tries to wrap
        // it with the target class's constructor that takes a ContentChatElement.
        fun createBroken( storableElement: StorableChatElement): ChatElement {
            val baseElement = ContentChatElement(storableElement).also { it.status = -2 }
            return try {
                val constructor = classType.getConstructor(ContentChatElement::class.java)
                // Only a missing constructor is caught, and in that case the unwrapped base
                // element is returned.
                constructor.newInstance(baseElement) as ChatElement
            } catch (ex: NoSuchMethodException) {
                Log.e("History", "ChatElement StorableFactory: failed to create broken chat element")
                baseElement
            }
        }

        return try {
            (Gson().fromJson(jsonString, classType) as? ChatElement)?.apply element@{
                if (this is ContentChatElement) {
                    // The stored record's status and timestamp replace any values read from the
                    // JSON.
                    this.status = storableElement.getStatus()
                    this.timestamp = storableElement.getTimestamp()
                    if (this is OptionsChatElement) {
                        // Reattaches the feedback element to a rebuilt response that carries this
                        // element's content, articleId and feedbackMeta.
                        this.feedbackMeta?.feedbackElement?.apply {
                            statement = StatementResponse(this@element.content).apply {
                                articleId = this@element.articleId
                                feedbackMeta = this@element.feedbackMeta
                            }
                        }
                    }
                } else if (this is FeedbackElement) {
                    // A feedback element gets only its timestamp back from the record; its status
                    // is left as read from the JSON.
                    timestamp = storableElement.getTimestamp()
                    // A placeholder response with articleId -1 carries the restored selection in
                    // its FeedbackMeta.
                    statement = StatementResponse("@Transient").apply {
                        articleId = -1L
                        feedbackMeta = FeedbackMeta(true, this@element.selectedType)
                    }
                }
            } ?: createBroken(storableElement)

        } catch (ex: JsonSyntaxException) {
            // Only JsonSyntaxException is handled here; any other exception propagates to the
            // caller.
            Log.e("History", "Storable element can't be parsed to chat element")
            createBroken(storableElement)
        }
    }
}
