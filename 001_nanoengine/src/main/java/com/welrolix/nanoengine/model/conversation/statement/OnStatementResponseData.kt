/*
 * Base response handler for StatementResponse data.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.nanoengine.model.deserializers.StatementResponseDeserializer
import com.welrolix.sdkcore.utils.network.OnDataResponse

import java.lang.reflect.Type

abstract class OnStatementResponseData : OnDataResponse.Defaults<StatementResponse?>() {

    /**
     * Each read returns a new StatementResponseDeserializer, and any assigned value is ignored.
     */
    override var typeAdapter : Any?
        get() = StatementResponseDeserializer()
        set(value) {}

    override val type: Type get() = StatementResponse::class.java
}
