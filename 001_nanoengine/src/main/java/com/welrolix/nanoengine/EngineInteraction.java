package com.welrolix.nanoengine;

import com.welrolix.nanoengine.model.NRChannel;
import com.welrolix.nanoengine.model.conversation.statement.QuickOption;

/**
 * Callbacks through which user actions reach the engine: picking a quick option, typing input,
 * opening a channel or opening an article. For onArticleNavigation, userInitiated separates clicks
 * by the user from articles opened by NRCore.
 */
public interface EngineInteraction {

    /**
     * Specifies that the user has chosen a quick option.
     * @param quickOption contains the operation to perform
     * @param textToDisplay the text to display in case there is need display data for the user.
     * @param quickOptionId an ID that identifies the specific quick option chosen.
     * @param textToSend the text to send to NRCore on the user behalf as the user's input.
     */
    void onQuickOptionSelected(QuickOption quickOption, String textToDisplay, String quickOptionId, String textToSend);

    /**
     * Specifies that the user entered input.
     * @param userInput the input the user entered.
     */
    void onUserInput(String userInput);

    /**
     * Specifies that a channel has been open.
     * @param channel the channel
     * @param channelId the channel's ID that can now be used to communicate on the channel.
     * @param channelUrl the channel's URL to which messages should be posted by the user
     */
    void onChannelOpen(NRChannel channel, String channelId, String channelUrl);

    /**
     * Specifies that the user has opened an article.
     * @param articleId the ID of the article the user has opened.
     * @param startAt the timestamp of the location in the article location the user opened.
     * @param userInitiated true if the article was opened by the user click, false if the article was opened by NRCore.
     */
    void onArticleNavigation(String articleId, long startAt, boolean userInitiated);
    }
