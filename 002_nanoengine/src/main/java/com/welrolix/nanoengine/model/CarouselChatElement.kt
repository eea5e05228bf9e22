/*
 * Models a carousel chat element: an OptionsChatElement tagged ChatElement.CarouselElement that
 * exposes its MultiAnswerItem cards through CarouselElementModel. The secondary constructors map a
 * StatementResponse or a ContentChatElement onto the primary constructor.
 */
package com.welrolix.nanoengine.model

import com.welrolix.nanoengine.chatelement.CarouselElementModel
import com.welrolix.nanoengine.chatelement.ChatElement
import com.welrolix.nanoengine.chatelement.ContentChatElement
import com.welrolix.nanoengine.chatelement.OptionsChatElement
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope

open class CarouselChatElement @JvmOverloads constructor(timeStamp: Long, content: String,
                                                         scope: StatementScope = StatementScope.NanoBotScope,
                                                         articleId: Long = 0,
                                                         agent: AgentType = AgentType.Bot,
                                                         options:List<QuickOption>? = null,
                                                         val items: List<MultiAnswerItem> = mutableListOf(),
                                                         status:Int = 1
                                                        ) :
    OptionsChatElement(ChatElement.CarouselElement, timeStamp, content, scope, articleId, agent, quickOptions = options, status = status),
    CarouselElementModel {

    override val elemCarouselItems: List<MultiAnswerItem>?
        get() = items

    /**
     * Uses an empty title when the response has no carousel title, and NanoBotScope when it has no
     * scope. Options and items are taken directly from quickOptions and multiAnswers.
     */
    constructor(statementResponse: StatementResponse, agentType: AgentType):
            this(statementResponse.timestamp,
                statementResponse.carouselTitle?:"",
                statementResponse.scope?: StatementScope.NanoBotScope,
                statementResponse.articleId,
                agentType,
                statementResponse.quickOptions,
                statementResponse.multiAnswers)

    /**
     * Carries over the content element's fields but not its options or items, so the carousel
     * starts with none.
     */
    constructor(element: ContentChatElement):
            this(element.timestamp, element.content, element.scope, element.articleId,
                agent = element.agentType, status = element.status)
}
