/*
 * Extends ConfigurationProvider with styling and welcome-message settings for the chat UI; only
 * the date format factory has a default, a new SimpleDatestampFormatFactory.
 */
package com.welrolix.nanoengine.model.configuration

import com.welrolix.nanoengine.model.conversation.statement.IncomingStatement

interface UIConfigurationProvider : ConfigurationProvider {

    fun textStyle(): StyleConfig?
    fun timeStampStyle(): TimestampStyle?
    fun datestampFormatFactory(): DatestampFormatFactory = SimpleDatestampFormatFactory()

    fun getWelcomeMessage(): IncomingStatement?

    fun getReadmoreThreshold(): Int
}
