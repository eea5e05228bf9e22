/*
 * Converts between statement scopes and agent types in both directions; unlisted scopes map to
 * AgentType.None, and agent types other than Live and Bold map to NanoBotScope.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.nanoengine.model.AgentType
import com.welrolix.sdkcore.model.StatementScope

internal fun StatementScope.agentType() : AgentType{
    return when(this){
        StatementScope.NanoBotScope -> AgentType.Bot
        StatementScope.HandoverScope -> AgentType.Live
        StatementScope.BoldScope -> AgentType.Bold
        else -> AgentType.None
    }
}

fun AgentType.statementScope() : StatementScope{
    return when(this) {
        AgentType.Live -> StatementScope.HandoverScope
        AgentType.Bold -> StatementScope.BoldScope
        else -> StatementScope.NanoBotScope
    }
}
