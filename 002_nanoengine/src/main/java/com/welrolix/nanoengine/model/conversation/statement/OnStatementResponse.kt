/*
 * Callback for StatementResponse data whose defaults set the parse type and
 * StatementResponseDeserializer as its adapter, and unwrap a Response into
 * onResponse(StatementResponse); Defaults is an open class that keeps every default.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.nanoengine.model.deserializers.StatementResponseDeserializer
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response
import java.lang.reflect.Type

interface OnStatementResponse: OnDataResponse<StatementResponse> {

    /**
     * default implementation
     */
    override val type: Type
        get() = StatementResponse::class.java

    override val typeAdapter: Any?
        get() = StatementResponseDeserializer()

    /**
     * An answer fetched directly (not through the engine) reaches onResponse(StatementResponse).
     */
    override fun onResponse(response: Response<StatementResponse>) { response.data?.let { onResponse(it) } }

    /**
     * Does nothing unless overridden; a Response with null data never reaches it.
     */
    override fun onResponse(response: StatementResponse) {}


    open class Defaults : OnStatementResponse
}
