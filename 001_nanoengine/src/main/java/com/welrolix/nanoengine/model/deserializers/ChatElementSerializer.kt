/*
 * Serializes a ContentChatElement with its own Gson that skips quickOptions fields. It then
 * removes feedbackMeta from the resulting tree unless the element's feedback is active.
 */
package com.welrolix.nanoengine.model.deserializers

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.welrolix.nanoengine.chatelement.ContentChatElement
import com.welrolix.nanoengine.chatelement.OptionsChatElement
import java.lang.reflect.Type

class ChatElementSerializer : JsonSerializer<ContentChatElement> {

    override fun serialize(src: ContentChatElement?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        val gson = GsonBuilder().addSerializationExclusionStrategy(object : ExclusionStrategy{
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // The comparison ignores case, so QuickOptions is skipped too. A null field name
                // compares as false.
                return f?.name.equals("quickOptions", true)
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }

        }).create()

        val jsonObject = gson.toJsonTree(src) as JsonObject

        // feedbackMeta stays only for an OptionsChatElement whose feedbackActive is true. Any
        // other element type, or a false or null flag, loses it; for example, an
        // OptionsChatElement with feedbackActive false is written without feedbackMeta.
        if ((src as? OptionsChatElement)?.feedbackActive != true){
            jsonObject.remove("feedbackMeta")
        }

        return jsonObject
    }
}
