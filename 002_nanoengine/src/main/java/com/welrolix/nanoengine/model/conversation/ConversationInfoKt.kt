/*
 * Default text-only flag that ConversationInfo uses when none is given.
 */
package com.welrolix.nanoengine.model.conversation

const val TextOnlyConversationDefault: Boolean = false
