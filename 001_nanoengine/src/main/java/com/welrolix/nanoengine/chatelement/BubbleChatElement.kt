/*
 * Base bubble element carrying an article id and a status defaulting to -1.
 */
package com.welrolix.nanoengine.chatelement

abstract class BubbleChatElement (type: Int, timestamp: Long, text: String, val articleId: Long = 0):
    ChatElement(type, timestamp, text) {

    var status : Int = -1

    open fun getOptionsKind() : String = "none"

}
