/*
 * Describes an article's visibility, escalation action and attachment links; visibility is a
 * bitmask of ArticleVisibility flags tested with a bitwise AND.
 */
package com.welrolix.nanoengine.model.conversation.statement

data class ArticleMeta(val visibility: Int = 0,
                       val chatEscalationAction: Int = 0,
                       val attachmentUrls: ArrayList<String>? = null) {

    fun hasVisibility(visibilityType: Int): Boolean {
        return ArticleVisibility.hasVisibility(visibility, visibilityType)
    }

    object ArticleVisibility {
        const val online = 1 shl 0
        const val search = 1 shl 1
        const val supportCenter = 1 shl 2
        const val faq = 1 shl 3
        const val directLink = 1 shl 4
        const val linkToArticle = 1 shl 5
        const val agentInterfaces = 1 shl 6
        const val conversational = 1 shl 7
        const val supportCenterRobotsTxt = 1 shl 8
        const val supportCenterSitemapXml = 1 shl 9

        /**
         * Covers bits 0 through 7, leaving out the robots.txt and sitemap flags.
         */
        const val all = online or search or supportCenter or faq or directLink or linkToArticle or agentInterfaces or conversational
        const val defaultValue: Int = 0xFF

        @JvmStatic
        fun hasVisibility(value: Int, visibilityType: Int): Boolean {
            // True only when every bit of visibilityType is set: value 5 with type 4 gives true,
            // with type 6 gives false; type 0 is always true.
            return value and visibilityType == visibilityType
        }
    }
}
