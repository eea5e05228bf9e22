/*
 * Holds a chat element's text, statement scope, article id, agent type and status, and exposes
 * them through the storage and incoming-model interfaces. Both the storage key and the stored
 * content are the element's own JSON from the shared companion Gson, which leaves out any field
 * named quickOptions. The secondary constructors either copy another element under a new type or
 * rebuild one from a storable element with empty content.
 */
package com.welrolix.nanoengine.chatelement

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.JsonAdapter
import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.ScopeSerializer
import com.welrolix.sdkcore.model.StatementScope

open class ContentChatElement @JvmOverloads constructor(type:Int,
                              timestamp: Long,
                              content: String,
                              @field:JsonAdapter(ScopeSerializer::class)
                              override var scope: StatementScope,
                              var articleId: Long = 0,
                              agentType: AgentType = AgentType.None,
                              status: Int = -1
) : ChatElement(type, timestamp, content), StorableChatElement, IncomingElementModel {

    var agentType: AgentType = agentType
        protected set

    /**
     * The JVM name is changed so this getter does not clash with the getStatus() override below.
     */
    @get:JvmName("status")
    var status: Int = status

    override fun getType(): Int = type

    /**
     * Built from every serialized field, so changing status or content changes the key.
     */
    override val storageKey: ByteArray
        get() =  elementGson.toJson(this).toByteArray()

    override val storableContent: String
        get() = elementGson.toJson(this)

    override fun getTimestamp(): Long = timestamp

    override fun getStatus(): Int = status

    override val elemTimestamp: Long
        get() = timestamp

    override val elemContent: String
        get() = content

    override val elemScope: StatementScope
        get() = scope

    override val text: String
        get() = content

    /**
     * constructor is used for cloning the chat element.
     */
    constructor(type: Int, chatElement: ContentChatElement) : this(type,
        chatElement.timestamp, chatElement.content,  chatElement.scope, chatElement.articleId, chatElement.agentType, chatElement.status) {
    }


    /**
     * Content is empty, and articleId, agentType and status take their defaults of 0, None and -1.
     */
    constructor(element: StorableChatElement) : this(
        element.getType(),
        element.getTimestamp(),
        "",
        element.scope)


    companion object {
        internal val elementGson: Gson = GsonBuilder()
            .apply {
                this.addSerializationExclusionStrategy(object : ExclusionStrategy {
                    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false

                    // Matching ignores case, and null attributes are not skipped.
                    override fun shouldSkipField(f: FieldAttributes?): Boolean =
                        f?.name.equals("quickOptions", true)
                })
            }
            .create()
    }
}
