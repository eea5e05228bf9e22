package com.welrolix.nanoengine.chatelement;

import com.welrolix.nanoengine.model.AgentType;
import com.welrolix.nanoengine.model.MultiAnswerItem;

/**
 * This class represents an element which is used to place inside a Carousel.
 */
@Deprecated
public class CarouselChatElement extends RemoteChatElement {

    private final MultiAnswerItem[] multiAnswers;

    public CarouselChatElement(String title, AgentType agent, MultiAnswerItem[] multiAnswers, long createdAt) {
        // 4 is the carousel element type
        super(4, createdAt, title, 0L, agent);
        // The array is stored as given and returned as is, so changes made by the caller show
        // through getMultiAnswers.
        this.multiAnswers = multiAnswers;
    }

    public MultiAnswerItem[] getMultiAnswers() {
        return multiAnswers;
    }

    /**
     * The title is read from the inherited text field.
     */
    public String getTitle() { return content(); }
}
