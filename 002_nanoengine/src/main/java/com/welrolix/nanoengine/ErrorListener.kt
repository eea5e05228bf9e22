/*
 * Receives NRError reports, and the default body ignores them.
 */
package com.welrolix.nanoengine

import com.welrolix.sdkcore.utils.NRError

interface ErrorListener {

    fun onError(error: NRError) {}
}
