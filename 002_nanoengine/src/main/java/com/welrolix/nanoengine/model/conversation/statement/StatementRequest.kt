package com.welrolix.nanoengine.model.conversation.statement

import android.net.Uri
import android.util.Log
import com.welrolix.nanoengine.StatementTokenizer
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.SystemUtil

open class StatementRequest : OutgoingStatement {

    @Transient
    protected var baseUri: Uri? = null

    var queries: HashMap<String, String>? = null
        protected set

    val statement: String
        get() = text

    var conversationId: String? = null
        private set

    var entities: String? = null
        private set

    @Transient
    var callback: OnStatementResponse? = null
        private set

    open var encodedPath: String = "api/conversation/v1/statement"

    fun baseUri(uri: Uri?): StatementRequest {
        baseUri = uri
        return this
    }


    /**
     * Copies only text, timestamp, scope, callback and base uri; queries, conversation id and
     * entities are not carried over.
     */
    constructor(statementRequest: StatementRequest): super(statementRequest.text, statementRequest.timestamp, statementRequest.scope) {
        this.callback = statementRequest.callback
        this.baseUri = statementRequest.baseUri
    }

    @JvmOverloads
    constructor(text: String, timestamp:Long = SystemUtil.syncedCurrentTimeMillis(), scope: StatementScope = StatementScope.NanoBotScope) : super(text, timestamp, scope)

    /**
     * Copies a non-empty source into the "src" query, so it is sent as a parameter when the uri is
     * built.
     */
    constructor(outgoingStatement: OutgoingStatement) : super(outgoingStatement.text, outgoingStatement.timestamp, outgoingStatement.scope, outgoingStatement.source) {
        source?.let {
            if (it.isNotEmpty()){
                appendQuery("src", it)
            }
        }
    }

    @JvmOverloads
    constructor(base: Uri? = null) : super("", SystemUtil.syncedCurrentTimeMillis()){
        baseUri = base
    }

    /**
     * build the request API with the statement to search for.
     * @param statement the statement to search for
     * @return this instance of Statement
     */
    fun statement(statement: String): StatementRequest {
        text = statement
        return this
    }

    /**
     * Lazily creates the query map; a repeated key replaces the earlier value rather than adding a
     * second parameter.
     */
    fun appendQuery(key: String, value: String) : StatementRequest {

        // Add a request query.
        if (queries == null) {
            queries = HashMap()
        }

        queries?.set(key, value)
        return this
    }

    fun conversationId(conversationId: String) : StatementRequest {
        this.conversationId = conversationId
        return this
    }

    fun entities(entities: String?) : StatementRequest {
        this.entities = entities
        return this
    }

    /**
     * Set the response handler for the request.
     * @param callback the handler to execute on response.
     * @return this instance of Statement
     */
    fun callback(callback: OnStatementResponse?): StatementRequest {
        this.callback = callback
        return this
    }

    /**
     * Build a uri object that represents a full welroLix api request.
      */
    open fun buildUri(): Uri.Builder {
        // Starts from the base uri with its query string removed, so only the path and authority
        // carry over; without a base uri the builder is empty and the request is relative.
        val uriBuilder = baseUri?.buildUpon()?.clearQuery() ?: Uri.Builder()

        // Appended encoded, so the path is used as given and its slashes are kept as segment
        // separators.
        uriBuilder.appendEncodedPath(encodedPath)

        // A blank statement adds no parameter, so a request built with the Uri-only constructor
        // sends no statement query.
        if (statement.isNotBlank())
            uriBuilder.appendQueryParameter(getPostKey(), getPostValue())

        // Optionally appends the API queries.
        queries?.forEach { entry ->
            uriBuilder.appendQueryParameter(entry.key, entry.value)
        }

        // Always appended, even when no conversation id was set, so the "id" key is present on
        // every request.
        uriBuilder.appendQueryParameter("id", conversationId)

        entities?.let {
            uriBuilder.appendQueryParameter("entities", it)
        }

        return uriBuilder
    }

    /**
     * Name of the query parameter that carries the statement text; subclasses can rename it.
     */
    protected open fun getPostKey(): String = "statement"

    /**
     * The value sent under that name; subclasses can send another value than the text.
     */
    protected open fun getPostValue(): String = statement

    /**
     * Replaces the text with its encoded form and returns this same instance, so calling it twice
     * encodes twice.
     */
    open fun encode(statementTokenizer: StatementTokenizer): StatementRequest {

        text = statementTokenizer.encode(text)
        Log.i("Statements.kt", "encodedStatement = $text")
        return this

    }
}
