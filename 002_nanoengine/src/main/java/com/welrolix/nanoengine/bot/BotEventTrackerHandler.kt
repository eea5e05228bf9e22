/*
 * Gives the shared event tracker a bot-specific set of events: a fixed table maps each event name
 * to its TrackEventData, and every handler instance starts from its own mutable copy of that
 * table.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.sdkcore.model.BaseTrackParams
import com.welrolix.sdkcore.model.EventTrackerHandler
import com.welrolix.sdkcore.model.TrackEventData

class BotEventTrackerHandler(baseTrackParams: BaseTrackParams): EventTrackerHandler(baseTrackParams) {

    companion object BotEventsMap {
        /**
         * Each key equals the name inside its TrackEventData. The two "First ... Sent" events
         * start with isTracked = false, while the other eight use TrackEventData's default for
         * that flag.
         */
        val botEvents: Map<String, TrackEventData> = mapOf(
            "KEY - First Query to Bot Sent" to TrackEventData(
                "KEY - First Query to Bot Sent",
                isTracked = false
            ),
            "KEY - First Message to Agent Sent" to TrackEventData(
                "KEY - First Message to Agent Sent",
                isTracked = false
            ),
            "KEY - Channeled" to TrackEventData(
                "KEY - Channeled"
            ),
            "LIVECHAT - In Queue" to TrackEventData(
                "LIVECHAT - In Queue"
            ),
            "LIVECHAT - Pre-Chat Presented" to TrackEventData("LIVECHAT - Pre-Chat Presented"
            ),
            "LIVECHAT - Pre-Chat Submitted" to TrackEventData("LIVECHAT - Pre-Chat Submitted"
            ),
            "LIVECHAT - Post-Chat Presented" to TrackEventData("LIVECHAT - Post-Chat Presented"
            ),
            "LIVECHAT - Post-Chat Submitted" to TrackEventData("LIVECHAT - Post-Chat Submitted"
            ),
            "LIVECHAT - Unavailable" to TrackEventData("LIVECHAT - Unavailable"
            ),
            "LIVECHAT - Agent Accepted" to TrackEventData("LIVECHAT - Agent Accepted"
            )

        )
    }

    /**
     * toMutableMap builds a new map for each handler, so adding or removing keys stays local to
     * it. The TrackEventData values are still the same objects held in botEvents, so changing one
     * entry's fields shows up in every handler.
     */
    override var events: MutableMap<String, TrackEventData>? = botEvents.toMutableMap()
}
