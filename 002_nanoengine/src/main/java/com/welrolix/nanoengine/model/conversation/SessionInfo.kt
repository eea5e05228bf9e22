/*
 * Holds a session's id plus two string-keyed maps: free-form extra data and internal configuration
 * values read back typed through getAs. softUpdate merges another session's maps into these, while
 * update replaces them; neither copies the id.
 */
package com.welrolix.nanoengine.model.conversation

import com.welrolix.sdkcore.utils.getAs

open class SessionInfo(var id: String = "") {

    val extraData: MutableMap<String, Any> = mutableMapOf()
    internal val configurations: MutableMap<String, Any?> = mutableMapOf()

    fun <T> getExtraData(dataKey: String): T? {
        return extraData[dataKey].getAs()
    }

    fun <T> getConfiguration(key: String): T? {
        return configurations[key].getAs()
    }

    fun addExtraData(vararg data: Pair<String, Any>) = extraData.putAll(data)

    fun addConfigurations(vararg data: Pair<String, Any?>): SessionInfo {
        return apply { configurations.putAll(mapOf(*data)) }
    }

    fun removeConfiguration(key: String) { configurations.remove(key) }

    fun removeExtraData(dataKey: String) { extraData.remove(dataKey) }

    /**
     * Entries from info overwrite matching keys, and keys present only here are kept.
     */
    fun softUpdate(info: SessionInfo) {
        if (this == info) {
            return
        }

        extraData.putAll(info.extraData)
        configurations.putAll(info.configurations)
    }

    fun update(info: SessionInfo) {
        // Without this check, updating from itself would clear both maps before copying from them,
        // leaving them empty.
        if (this == info) {
            return
        }

        extraData.clear()
        extraData.putAll(info.extraData)

        configurations.clear()
        configurations.putAll(info.configurations)
    }

    /**
     * Configurations are left out of this text.
     */
    override fun toString(): String {
        return "SessionInfo: [id:$id], " +
                "[extraData:${extraData.map { "[${it.key}, ${it.value}]" } }]"
    }

}
