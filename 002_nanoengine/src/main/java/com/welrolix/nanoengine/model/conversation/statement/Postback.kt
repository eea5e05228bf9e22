/*
 * Classifies postback strings by marker and pulls a trailing numeric id from some kinds.
 */
package com.welrolix.nanoengine.model.conversation.statement

import android.text.TextUtils

internal fun String.postbackKind() = when {
    contains("SELECT:") -> "select"
    contains("ARTICLE:") || contains("ARTICLE_VARIATION:")-> "article"
    contains("CONVERSATION:TREE") -> "tree"
    contains("CONVERSATION_PERSIST") -> "persistent"
    isNotBlank() -> "other"
    else -> null
}

/**
 * Null, blank, tree and persistent postbacks give 0; otherwise the last segment after splitting on
 * colons and commas is used, so "ARTICLE:12,34" gives 34, and non-digit or Long-overflowing
 * segments give 0.
 */
internal fun String?.getArticleId(): Long =
        (if (this?.postbackKind() in listOf(
                        "other", "article", "select")) this else null)
                ?.split(":", ",")?.lastOrNull()?.takeIf {
                    TextUtils.isDigitsOnly(it)
                }?.toLongOrNull() ?: 0
