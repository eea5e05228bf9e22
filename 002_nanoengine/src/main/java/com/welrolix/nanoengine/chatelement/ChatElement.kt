/*
 * Base model for one entry in a chat list, holding its type code, timestamp and text. It also
 * defines the type codes as constants and decides when an element may be removed.
 */
package com.welrolix.nanoengine.chatelement

import android.util.Log
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Suppress("PropertyName")
abstract class ChatElement(type: Int, timestamp: Long, content: String) {

    /**
     * JvmName makes Java callers use timestamp(), elementType() and content() as the getter names.
     */
    @get:JvmName("timestamp")
    var timestamp: Long = timestamp
        set(value){
            Log.v("feedback", "setting timestamp to $this")
            field = value
        }

    @ChatElementType
    @get:JvmName("elementType")
    var type: Int = type

    /**
     * Gson accepts either a text key or a content key for this field when reading, and writes it
     * as text.
     */
    @SerializedName(value="text", alternate = ["content"])
    @get:JvmName("content")
    var content: String = content

    companion object {
        /**
         * Date stamp element type
         */
        const val DatestampElement: Int = 0

        /**
         * Outgoing Statement element type
         */
        const val OutgoingElement = 1

        /**
         * Incoming Statement element type
         */
        const val IncomingElement = 2

        /**
         * Carousel Statement element type
         */
        const val CarouselElement = 3

        /**
         * SystemMessage Statement element type
         */
        const val SystemMessageElement = 4

        /**
         * Feedback Options element type
         */
        const val FeedbackElement = 5

        /**
         * Quick Options element type
         */
        const val QuickOptionsElement = 6

        /**
         * Persistent Options element type
         */
        @Deprecated(message = "Will be removed on version 1.5.5", level = DeprecationLevel.HIDDEN)
        const val PersistentOptionsElement = 7

        /**
         * Source retention means the annotation only marks Int values as element type codes for
         * tooling and leaves nothing at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.TYPE, AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.VALUE_PARAMETER,
            AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD,
            AnnotationTarget.LOCAL_VARIABLE)
        annotation class ChatElementType

    }

    /**
     * Elements that are not StorableChatElement are always removable; a StorableChatElement is
     * removable only while isStorageReady() returns false.
     */
    open fun isRemovable() = this !is StorableChatElement || this.isStorageReady().not()

}
