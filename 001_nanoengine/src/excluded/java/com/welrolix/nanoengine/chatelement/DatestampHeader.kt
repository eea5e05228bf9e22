package com.welrolix.nanoengine.chatelement

class DatestampHeader(timestamp: Long, content: String = "") : ChatElement(0, timestamp, content) {
    /**
     * Header elements always report themselves as not removable.
     */
    override fun isRemovable() = false
}
