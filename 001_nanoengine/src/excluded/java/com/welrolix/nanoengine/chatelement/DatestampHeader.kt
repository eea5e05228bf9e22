/*
 * Date header element that reports itself as never removable.
 */
package com.welrolix.nanoengine.chatelement

class DatestampHeader(timestamp: Long, content: String = "") : ChatElement(DatestampElement, timestamp, content) {
    override fun isRemovable() = false
}
