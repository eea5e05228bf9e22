/*
 * Holds the "rechanneling" channels and turns each one into a QuickOption tagged "welcome".
 */
package com.welrolix.nanoengine.model

import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.conversation.statement.QuickOption

class NRChannelsResponse {

        @SerializedName("rechanneling")
        val  channels : List<NRChannel>? = null

        fun toQuickOptions(): List<QuickOption>{
                // A missing array gives an empty list rather than null.
                return channels?.map { QuickOption(it, "welcome") } ?: emptyList<QuickOption>()
        }
}
