package com.welrolix.nanoengine

interface ChatEventReceiver {

    /**
     * Open a phone number navigation request.
     */
    fun onPhoneNumberNavigation(phoneNumber: String) {}

    /**
     * Open a URL navigation request.
     */
    fun onUrlNavigation(url: String): Boolean {
        // By default the URL is reported as not handled, so implementers override this to claim
        // it.
        return false
    }

    /**
     * Handle deep link for this application.
     */
    fun onInAppNavigation(navTo: String) {}

    /**
     * Notify when engine chat was loaded successfully
     */
    fun onChatLoaded() {}
}
