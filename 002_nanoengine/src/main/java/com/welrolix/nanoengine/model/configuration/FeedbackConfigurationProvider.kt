/*
 * Supplies a non-null FeedbackFtr holding the feedback configuration.
 */
package com.welrolix.nanoengine.model.configuration

interface FeedbackConfigurationProvider {
    fun getFeedbackConfig(): FeedbackFtr
}
