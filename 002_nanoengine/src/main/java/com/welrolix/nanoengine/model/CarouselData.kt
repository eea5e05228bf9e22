/*
 * Forwards its constructor arguments by name to CarouselChatElement, adding no behaviour;
 * @JvmOverloads gives Java callers an overload without options, which then defaults to null.
 */
package com.welrolix.nanoengine.model

import com.welrolix.nanoengine.model.conversation.statement.QuickOption

/**
 * The replacement call puts timeStamp first and options before items.
 */
@Deprecated("This class will be removed on version 1.5.5", ReplaceWith("CarouselElement(timeStamp, content, articleId, agent, options, items)"))
class CarouselData @JvmOverloads constructor(content : String, agent: AgentType, articleId : Long, timeStamp : Long, items : ArrayList<MultiAnswerItem>, options : ArrayList<QuickOption>? = null) : CarouselChatElement(timeStamp, content, articleId = articleId, agent = agent, options = options, items = items)
