/*
 * Holds a chat element with text content, a statement scope, an article id, an agent type and a
 * status, which can also be stored and can react to notifications. Both the storage key and the
 * storable content are the JSON that ChatElementFactory produces for the current object. They are
 * recomputed on every read, so they change whenever a serialized field changes. Notification
 * handlers are registered by string key through listenOnNotifications and looked up by onNotify,
 * and one-time handlers are removed after their first run.
 */
package com.welrolix.nanoengine.chatelement

import com.google.gson.annotations.JsonAdapter
import com.welrolix.nanoengine.model.AgentType
import com.welrolix.nanoengine.model.conversation.statement.StatementScope
import com.welrolix.nanoengine.model.deserializers.ScopeSerializer
import com.welrolix.sdkcore.utils.DispatchContinuation
import com.welrolix.sdkcore.utils.Notifiable
import com.welrolix.sdkcore.utils.Notification
import com.welrolix.sdkcore.utils.NotificationAction

open class ContentChatElement @JvmOverloads constructor(
        type: Int,
        timestamp: Long,
        content: String,
        scope : StatementScope,
        var articleId: Long = 0L,
        agentType: AgentType = AgentType.None,
        status: Int = -1) : ChatElement(type, timestamp, content),
    StorableChatElement, Notifiable {

    var agentType: AgentType = agentType
        protected set

    @JsonAdapter(ScopeSerializer::class)
    override var scope: StatementScope = scope

    @get:JvmName("status")
    var status: Int = status

    override val type: Int get() = elementType()

    override val storageKey: ByteArray get() = ChatElementFactory.toJson(this).toByteArray()

    override val storableContent: String get() = ChatElementFactory.toJson(this)

    override val timestamp: Long get() = timestamp()

    override fun getStatus(): Int = status

    /**
     * This map is transient, so field-based serializers leave it out of the JSON. It stays null
     * until the first listenOnNotifications call.
     */
    @Transient
    protected var notifications: MutableMap<String, NotificationAction>? = null

    override fun onNotify(notification: Notification, dispatcher: DispatchContinuation) {
        notifications?.get(notification.getNotification())?.let { action ->
            action.action.invoke(notification, dispatcher)

            if (action.oneTimeAction)
                notifications?.remove(notification.getNotification())
        }
    }

    fun listenOnNotifications(vararg notificationsActions: Pair<String, NotificationAction>) {

        // Registering a key that already exists replaces the earlier action, because putAll
        // overwrites map entries.
        if (notifications == null)
            notifications =
                mutableMapOf(*notificationsActions)
        else
            notifications?.putAll(notificationsActions)
    }

    constructor(type: Int, chatElement: ContentChatElement) : this(
        type, chatElement.timestamp(), chatElement.content(), chatElement.scope,
        chatElement.articleId, chatElement.agentType, chatElement.status
    )

    /**
     * The content is left empty and a null scope falls back to NanoBotScope. The article id, agent
     * type and status take their defaults.
     */
    constructor(element : StorableChatElement) : this (
        element.type, element.timestamp, "", element.scope ?: StatementScope.NanoBotScope()
    )
}
