/*
 * Holds one answer choice with title, subtitle, optional image and options; @JvmOverloads gives
 * Java callers constructors that omit trailing defaults, and Gson reads options from either key.
 */
package com.welrolix.nanoengine.model.conversation

import com.google.gson.annotations.SerializedName
import com.welrolix.nanoengine.model.conversation.statement.QuickOption

data class MultiAnswerItem @JvmOverloads constructor(val title: String, val subtitle: String, val imageUrl: String? = null,
                                                     val isDefault: Boolean = false,
                                                     @SerializedName(value = "options", alternate = ["persistentOptions"])
                                                     var persistentOptions: List<QuickOption>? = null)
