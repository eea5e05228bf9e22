/*
 * One carousel entry: title and subtitle are required, with an optional image, a default flag and
 * persistent quick options.
 */
package com.welrolix.nanoengine.model

import com.welrolix.nanoengine.model.conversation.statement.QuickOption

data class MultiAnswerItem @JvmOverloads constructor(
        val title: String,
        val subtitle: String,
        val imageUrl: String? = null ,
        val isDefault: Boolean = false ,
        var persistentOptions: List<QuickOption>? = null
)
