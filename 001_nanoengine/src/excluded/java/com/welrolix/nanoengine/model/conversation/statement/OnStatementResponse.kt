/*
 * Statement response callback whose methods default to empty bodies, except onError, which defers
 * to the parent; it names the class and deserializer used to parse replies.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.nanoengine.model.deserializers.StatementResponseDeserializer
import com.welrolix.sdkcore.types.NRError
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.network.Response

import java.lang.reflect.Type

interface OnStatementResponse : OnDataResponse<StatementResponse> {
    override fun onResponse(response: StatementResponse) {}

    override fun onError(error: NRError) {
        super.onError(error)
    }

    /**
     * T is unused; the result is always StatementResponse's class.
     */
    fun <T> getType(): Type {
        return StatementResponse::class.java
    }

    fun getTypeAdapter(): Any? = StatementResponseDeserializer()

    override fun onResponse(response: Response<StatementResponse>) {}

    open class Defaults: OnStatementResponse
}
