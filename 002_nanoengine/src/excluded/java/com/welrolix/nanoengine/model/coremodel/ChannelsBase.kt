/*
 * Returns a mutable copy of the channels, minus any whose isEnabled check fails against the rules
 * map when one is given.
 */
package com.welrolix.nanoengine.model.coremodel

private fun <T:ChannelsBase>filterChannels(channels:List<T>, channelRules:Map<Int, Boolean>?=null):MutableList<T>{
    val filteredChannels = channels.toMutableList()

    channelRules?.run {
        with(filteredChannels.listIterator()){
            while (hasNext()){ if (!next().isEnabled(this@run)) remove() }
        }
    }

    return filteredChannels
}
