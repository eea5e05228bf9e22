package com.welrolix.nanoengine.chatelement

/**
 * A chat element used for date headers.
 
 * @param timestamp                 the timestamp of the Header.
 * @param content                   the content of the Header.
 * @constructor                     creates DatestampHeader
 */
class DatestampHeader(timestamp: Long,
                      content: String = "") : ChatElement(DatestampElement, timestamp, content) {

    /**
     * Date headers can never be removed, whatever the base rule would return.
     */
    override fun isRemovable() = false
}
