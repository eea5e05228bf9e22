/*
 * Chat variant of NRChannel that holds a provider and key and reports the Chat channel code.
 */
package com.welrolix.nanoengine.model

class ChatChannel : NRChannel() {
    var chatProvider: String? = null

    val apiKey: String? = null

    override val channelTypeName: String
        get() = "Chat"

    override val channelType: Int
        get() = Channels.Chat
}
