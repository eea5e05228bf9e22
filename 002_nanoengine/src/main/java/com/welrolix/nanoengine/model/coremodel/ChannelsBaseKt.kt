/*
 * Filters a list of channels by rules and returns a new list, leaving the input list unchanged.
 */
package com.welrolix.nanoengine.model.coremodel

fun <T : ChannelsBase> filterChannels(channels: List<T>, channelRules: Map<Int, Boolean>? = null): List<T> {

    val filteredChannels = channels.toMutableList()

    // With null rules no filtering happens, so every channel is kept.
    channelRules?.run {
        with(filteredChannels.listIterator()) {
            while (hasNext()) {
                if (!next().isEnabled(channelRules))
                    remove()
            }
        }
    }

    return filteredChannels
}
