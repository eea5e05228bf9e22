package com.welrolix.nanoengine

import com.welrolix.sdkcore.utils.toJson

/**
 * A value the host app supplies for an entity an answer needs, sent back as JSON.
 */
class Entity(val name: String, val value: String)

/**
 * Entities that answer an answer's missing entities; sent as their JSON list.
 */
class NRConversationMissingEntities(val entities: List<Entity>) {
    /**
     * Serialized anew on every call, so it reflects the list's current contents.
     */
    override fun toString() = entities.toJson()
}

/**
 * Texts of the configuration that the host app's chat view shows; read from the configuration
 * answer.
 */
class CustomTextsConfig
