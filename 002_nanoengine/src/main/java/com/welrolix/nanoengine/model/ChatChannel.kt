/*
 * A chat channel that holds provider settings and an apiKey settable only inside the class, and
 * reports type Channels.Chat.
 */
package com.welrolix.nanoengine.model

class ChatChannel : NRChannel() {
    var chatProvider:String? = null
    var providerConfig:String? = null
    var providerName:String? = null
    var apiKey:String? = null
        private set

    override val channelTypeName: String
        get() = "Chat"

    override val channelType:Int
        @Channels.ChannelType get() = Channels.Chat

}
