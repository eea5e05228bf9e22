/*
 * PhoneNumber variant of NRChannel that holds a phone number and reports the PhoneNumber channel
 * code.
 */
package com.welrolix.nanoengine.model

class PhoneChannel : NRChannel() {
    var phoneNumber: String? = null

    override val channelTypeName: String
        get() = "PhoneNumber"

    override val channelType: Int
        get() = Channels.PhoneNumber
}
