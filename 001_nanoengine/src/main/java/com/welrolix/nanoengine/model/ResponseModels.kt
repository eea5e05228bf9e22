/*
 * Exposes NRError's isConversationError property as a function call.
 */
package com.welrolix.nanoengine.model

import com.welrolix.sdkcore.utils.NRError

fun NRError.isConversationError() : Boolean = isConversationError
