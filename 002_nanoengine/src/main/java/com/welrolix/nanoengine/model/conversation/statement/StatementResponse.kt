/*
 * StatementResponse holds one incoming answer, usually tied to the StatementRequest that produced
 * it. Its text setter rewrites markup through LinkedArticleHandler on every assignment. Options
 * are kept in a ResponseOptionsHandler that the option getters read through. When the request text
 * was encoded with a StatementTokenizer, decode must be called on the response to restore the
 * text, statement, actions, quick options and tokens. isEmpty decides whether anything is left to
 * show.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.LinkedArticleHandler
import com.welrolix.nanoengine.NRAction
import com.welrolix.nanoengine.StatementTokenizer
import com.welrolix.nanoengine.model.MultiAnswerItem
import com.welrolix.nanoengine.model.NRToken
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.SystemUtil

class StatementResponse : IncomingStatement {

    @JvmOverloads
    constructor(text: String = "", timestamp:Long = SystemUtil.syncedCurrentTimeMillis(), scope: StatementScope = StatementScope.NanoBotScope) : super(text, timestamp, scope)

    /**
     * A request without a scope gives the response NanoBotScope.
     */
    constructor(text: String, statementRequest: StatementRequest) : this(text, SystemUtil.syncedCurrentTimeMillis(), statementRequest.scope ?: StatementScope.NanoBotScope){
        this.statementRequest = statementRequest
    }

    constructor(text: String, scope: StatementScope) : this(text, SystemUtil.syncedCurrentTimeMillis(), scope)

    var statementRequest: StatementRequest? = null
        private set

    var statement: String? = null
    override var text: String
    get() = super.text
    set(value) {

        // Blank input becomes null here, so it skips the markup step and is stored as an empty
        // string.
        var txt = value.takeIf { it.isNotBlank() }
        if (txt != null){
            // Leading whitespace is ignored when detecting markup, so "  <p>hi</p>" is passed
            // through LinkedArticleHandler while "hi <b>" is kept as is.
            txt = if (txt.trimStart().startsWith("<")){
                // markup text: update its linked articles
                LinkedArticleHandler.updateLinkedArticles(txt)
            } else
                txt
        }
        super.text = txt ?: ""
    }

    var responseType: String? = null

    var answersCaption: String? = null

    var articleId: Long = 0L

    var multiAnswers: ArrayList<MultiAnswerItem> = ArrayList()

    var missingEntities = ArrayList<String>()

    var tokens: Array<NRToken> = arrayOf()

    @SerializedName("title")
    var carouselTitle: String? = null

    val actions = ArrayList<NRAction>()

    var error: NRError? = null
    var articleMeta: ArticleMeta? = null

    /**
     * Replacing this handler changes both persistentOptions and quickOptions, since they only read
     * from it.
     */
    var optionsHandler = ResponseOptionsHandler()

    val persistentOptions: List<QuickOption>?
        get() = optionsHandler.persistentOptions

    val quickOptions: List<QuickOption>?
        get() = optionsHandler.quickOptions

    var feedbackMeta: FeedbackMeta? = null

    /**
     * Without feedbackMeta, feedback counts as disabled.
     */
    val feedbackEnabled: Boolean
        get() = feedbackMeta?.isEnabled ?: false

    fun statementRequest(statementRequest: StatementRequest) : StatementResponse {
        this.statementRequest = statementRequest
        return this
    }

    fun setPersistentOptions(options: List<QuickOption>){
        optionsHandler.persistentOptions = options
    }

    fun addAction(action: NRAction) {
        actions.add(action)
    }

    fun decode(statementTokenizer: StatementTokenizer) {
        // Assigning text runs the setter, so decoded markup also goes through
        // LinkedArticleHandler.
        text = statementTokenizer.decode(this.text)
        statement = statementTokenizer.decode(statement)

        for (action in actions) {
            action.text = statementTokenizer.decode(action.text)
        }

        // Only quick options are decoded; persistent options keep their text as received.
        optionsHandler.quickOptions?.onEach {
            it.setText(statementTokenizer.decode(it.text))
        }

        for ( token in tokens) {
            token.token = statementTokenizer.decode(token.token)
        }
    }

    /**
     * Text counts as empty when blank, but statement only when null or "". Actions, tokens and
     * missing entities are not checked, so a response that holds only actions is empty.
     */
    fun isEmpty() : Boolean = text.isBlank() &&
            !optionsHandler.hasOptions() &&
            multiAnswers.isEmpty() &&
            answersCaption.isNullOrBlank() &&
            statement.isNullOrEmpty()

    companion object {
        @Retention(AnnotationRetention.RUNTIME)
        annotation class ResponseType
        const val Normal = "normal"
        const val Error = "error"
        const val MultiChoice = "multichoice"
        const val ContextDialog = "contextDialog"
        const val MissingEntities = "missingClientEntities"
        const val Carousel = "carousel"
        const val Live = "live"
        const val FeedbackResponse = "feedbackResponse"
    }
}
