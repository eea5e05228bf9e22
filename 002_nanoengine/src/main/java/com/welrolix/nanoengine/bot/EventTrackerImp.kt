/*
 * Sends one tracking event to the server. The given parameters fill a TrackEvent, and DataManager
 * fetches the request built from it. The reply is parsed into EventResponse so that either its
 * error reason or a success line is logged under the event's name.
 */
package com.welrolix.nanoengine.bot

import android.util.Log
import com.google.gson.Gson
import com.welrolix.sdkcore.model.EventTracker
import com.welrolix.sdkcore.model.TrackEvent
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.data.DataManager
import com.welrolix.sdkcore.utils.eventTrackingRequest
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response
import java.lang.reflect.Type

class EventTrackerImp: EventTracker {

    @Synchronized
    override fun trackEvent(trackParams: Map<String, Any?>) {
        // Every entry of trackParams goes into the event; only "eventName" is read again, and only
        // for the log lines.
        val event = TrackEvent().also { it.setParams(trackParams) }

        // Plain let, not ?.let, runs even when "eventName" is absent, so the log messages then
        // print null.
        trackParams["eventName"].let { eventName ->

            DataManager.instance.fetchData(eventTrackingRequest(event), object : OnDataResponse<String?> {
                override fun onResponse(response: Response<String?>) {
                    // A null body skips parsing and falls through to the success log.
                    response.data?.let { responseStr ->
                        val eventResponse = Gson().fromJson(responseStr, EventResponse::class.java)
                        if (eventResponse?.error != null) {
                            Log.e("eventTracking", eventResponse.error?.reason.toString())
                            // Returning here keeps an error reply from also logging success.
                            return
                        }
                    }

                    Log.i("eventTracking", "Event tracking successfully sent for $eventName")
                }

                override fun onError(error: NRError) {
                    Log.e("eventTracking", "Event tracking failed for $eventName")
                }

                override val type: Type
                    get() = String::class.java
            })
        }
    }
}
