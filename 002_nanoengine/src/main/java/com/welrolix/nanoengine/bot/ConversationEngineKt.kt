/*
 * Holds the tag string that identifies the conversation engine.
 */
package com.welrolix.nanoengine.bot

const val TAG_Engine = "ConversationEngine"
