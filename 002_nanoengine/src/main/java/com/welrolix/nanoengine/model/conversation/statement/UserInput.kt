/*
 * Pairs a piece of user input text with a string naming its source.
 */
package com.welrolix.nanoengine.model.conversation.statement

class UserInput(val text:String, val inputSource:String)
