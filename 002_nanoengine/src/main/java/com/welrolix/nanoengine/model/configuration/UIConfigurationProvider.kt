/*
 * Supplies UI settings: text style, timestamp style and datestamp formatting have defaults that
 * implementers may override, while the welcome message, read-more threshold and feedback settings
 * must be implemented.
 */
package com.welrolix.nanoengine.model.configuration

import com.welrolix.nanoengine.FeedbackConfiguration
import com.welrolix.nanoengine.model.conversation.statement.IncomingStatement

interface UIConfigurationProvider : ConfigurationProvider {

    fun textStyle() : StyleConfig { return StyleConfig.empty()}
    fun timeStampStyle() : TimestampStyle { return TimestampStyle.empty()}
    fun datestampFormatFactory(): DatestampFormatFactory = SimpleDatestampFormatFactory()

    /**
     * The return type is nullable, so implementations may return null here.
     */
    fun getWelcomeMessage(): IncomingStatement?
    fun getReadmoreThreshold(): Int
    fun getFeedbackConfiguration(): FeedbackConfiguration
}
