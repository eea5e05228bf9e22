package com.welrolix.nanoengine.model.conversation.statement

import kotlin.jvm.JvmStatic

/**
 * Visibility is a bit mask of ArticleVisibility flags. Escalation defaults to lowValueHideChat,
 * and attachment URLs default to null.
 */
data class ArticleMeta(
        val visibility: Int = 0,
        val chatEscalationAction : Int = ChatEscalationAction.lowValueHideChat,
        val attachmentUrls : ArrayList<String>? = null) {

    object ArticleVisibility {
        /**
         * Accessible on the Web Widget
         */
        const val online = 1
        /**
         * Accessible on Cloud Hosted Search Only
         */
        const val search = 2


        /**
         * Accessible on the Support Center
         */
        const val supportCenter = 4


        /**
         * Accessible on FAQ
         */
        const val faq = 8


        /**
         * Accessible on the Support Center through a Private Link
         */
        const val directLink = 16


        /**
         * Accessible on Articles defined as Linked Templates
         */
        const val linkToArticle = 32


        /**
         *  Accessible in the Agent Interface
         */
        const val agentInterfaces = 64


        /**
         * Use only for Conversational Solution
         */
        const val conversational = 128


        /**
         *  Use only for File Attachment Solution
         */
        const val supportCenterRobotsTxt = 256


        /**
         * Use only for File Attachment Solution
         */
        const val supportCenterSitemapXml = 512

        const val all = 0xFF

        const val defaultValue = 0xFF

        /**
         * True only when every bit of visibilityType is set in value. For example, value 5
         * (online|supportCenter) with type 4 gives true, but with type 6 gives false. A type of 0
         * always gives true.
         */
        @JvmStatic
        fun hasVisibility(value: Int, visibilityType: Int) = (value and visibilityType) == visibilityType
    }

    object ChatEscalationAction {
        const val lowValueHideChat = 0
        const val normalValue = 1
        const val highValue = 2
        const val highValueShowInvitation = 3
        const val highValuePushChat = 4

    }

    fun hasVisibility(visibilityType: Int) = ArticleVisibility.hasVisibility(visibility, visibilityType)
}
