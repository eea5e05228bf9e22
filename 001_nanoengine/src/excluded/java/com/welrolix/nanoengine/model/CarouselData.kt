/*
 * Chat element holding carousel items and optional quick options; only the options reach the
 * parent, along with a fixed type value of 4.
 */
package com.welrolix.nanoengine.model

import com.welrolix.nanoengine.chatelement.RemoteOptionsChatElement
import com.welrolix.nanoengine.model.conversation.statement.QuickOption

class CarouselData @JvmOverloads constructor(
    text: String,
    agent: AgentType,
    articleId: Long,
    timeStamp: Long,
    val items: Array<MultiAnswerItem>, // Array for all items
    val options: Array<QuickOption>? = null,
) : RemoteOptionsChatElement(text, articleId, agent, null, options, timeStamp, 4)
