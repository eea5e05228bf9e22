/*
 * Builds carousel chat messages from explicit fields, from a StatementResponse, or by copying a
 * ContentChatElement. Every constructor sets responseType to "carousel" and uses type
 * CarouselElement, either through the primary super call or by assigning it directly. The items
 * list holds the carousel entries and starts empty; only the StatementResponse path fills it.
 */
package com.welrolix.nanoengine.model

import android.util.Log
import com.welrolix.nanoengine.chatelement.ChatElement
import com.welrolix.nanoengine.chatelement.ContentChatElement
import com.welrolix.nanoengine.chatelement.OptionsChatElement
import com.welrolix.nanoengine.model.conversation.statement.QuickOption
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.model.StatementScope
import java.util.ArrayList

open class CarouselElement : OptionsChatElement {

    var items: List<MultiAnswerItem> = ArrayList<MultiAnswerItem>()

    @JvmOverloads
    constructor(timeStamp: Long,
                content: String,
                scope: StatementScope,
                articleId: Long = 0,
                agent: AgentType = AgentType.Bot,
                options: List<QuickOption>? = null,
                status: Int = 1
    ): super(
        ChatElement.CarouselElement, timeStamp,
        content, scope, articleId, agent, quickOptions = options, status = status
    ) {
        Log.d("feedback", "carouselelement init")
        // Carousel elements always pass type CarouselElement to super and tag responseType "carousel".
        responseType = "carousel"
    }

    /**
     * Content comes from carouselTitle, or an empty string when that is null. Items come from
     * multiAnswers, and feedbackMeta is copied across.
     */
    constructor(statementResponse: StatementResponse, agentType: AgentType) : super(statementResponse, agentType) {
        Log.d("feedback", "carouselelement init")

        responseType = "carousel"
        // Sets type CarouselElement here too, matching the value the primary constructor passes.
        type = ChatElement.CarouselElement

        content = statementResponse.carouselTitle?:""
        items = statementResponse.multiAnswers
        feedbackMeta = statementResponse.feedbackMeta
    }

    /**
     * Copies the timestamp, content, scope, articleId, agent type and status. Quick options are
     * not carried over, so options stays null and items stays empty.
     */
    constructor(element: ContentChatElement): this(element.timestamp, element.content, element.scope, element.articleId, element.agentType, status = element.status)
}
