/*
 * Adds nullable chat settings, such as the welcome article, input hint, sampling level and FAQs,
 * to the flag and feedback contracts.
 */
package com.welrolix.nanoengine.model.configuration

import com.welrolix.nanoengine.model.conversation.statement.StatementResponse

interface ChatConfigurationProvider : ConfigurationProvider, FeedbackConfigurationProvider {
    val welcomeArticleId: String?
    val textInputHint: String?
    val eventTrackingSamplingLevel: Float?
    val kbLanguageCode: String?
    val FAQs: StatementResponse?
}
