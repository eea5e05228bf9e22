/*
 * Copies the channel list into a new mutable list in the same order.
 */
@file:JvmName("ChannelsBaseKt")

package com.welrolix.nanoengine.model.coremodel

fun <T : ChannelsBase> filterChannels(channels: List<T>, channelRules: Map<Int, Boolean> ): MutableList<T> {

    return channels.toMutableList()
}
