package com.welrolix.nanoengine.bot

import com.google.gson.annotations.SerializedName
import com.welrolix.sdkcore.utils.NRError

internal class EventResponse(){

    @SerializedName("sid")
    var sid: String? = null
        private set

    @SerializedName("Error")
    private var errorData: String? = null
        set(value) {
            // A non-null value also sets error; a null value leaves any earlier error unchanged.
            if (value != null)
                error = NRError("tracking_error", value)
            field = value
        }

    // Gson fills errorData without its setter, so an error read from a reply comes from it here.
    var error: NRError? = null
        get() = field ?: errorData?.let { NRError("tracking_error", it) }

}
