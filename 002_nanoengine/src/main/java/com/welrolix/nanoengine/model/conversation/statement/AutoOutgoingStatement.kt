/*
 * Defines a distinct OutgoingStatement subtype that adds no fields or behavior.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.StatementScope

/**
 * Passes all arguments unchanged to OutgoingStatement, with sScope defaulting to null.
 */
class AutoOutgoingStatement(text: String, timestamp: Long, sScope:StatementScope? = null) : OutgoingStatement(text, timestamp, sScope)
