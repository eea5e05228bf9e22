/*
 * Holds article fields read from JSON. The text stored from either a "body" or a "summary" key
 * becomes the body and extraData values through NRQueryResultBody.
 */
package com.welrolix.nanoengine.model

import com.google.gson.annotations.SerializedName

class ArticleResponse : ChannelsList() {
    var id: String? = null
        set(value) {
            // A null assignment is ignored, so an id that has been set is never cleared.
            if (value != null) field = value
        }
    var title: String? = null
    var attachments: String? = null
        private set
    var likesCount: Int = 0
        private set
    var titleAndBodyHash: Long = 0
        private set

    @SerializedName(value = "body", alternate = ["summary"])
    private var content: String? = null
    var text: String? = null
        private set

    val body:String?
        get () {
            return getData()?.body
        }

    private fun getData():NRQueryResultBody? {
        return if (content!=null) { NRQueryResultBody(content as String) } else null
    }

    val extraData:String? get ()  { return getData()?.extraData }
}
