/*
 * Declares only a file-private log tag constant, with nothing else defined.
 */
package com.welrolix.nanoengine.model.conversation.statement

private const val TAG = "Statements.kt"
