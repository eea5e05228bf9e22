/*
 * Text-only conversations default to off through this false constant.
 */
package com.welrolix.nanoengine.model.conversation

const val TextOnlyConversationDefault = false
