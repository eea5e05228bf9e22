/*
 * Base type for channel entries. Each entry exposes a text and decides from an Int-keyed rules map
 * whether it is enabled.
 */
package com.welrolix.nanoengine.model.coremodel

abstract class ChannelsBase {
    abstract fun isEnabled(channelRules: Map<Int, Boolean>): Boolean
    abstract val text:String
}
