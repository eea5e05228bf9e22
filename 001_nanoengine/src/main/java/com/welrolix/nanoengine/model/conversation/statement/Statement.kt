/*
 * Declares only a private log tag for this file.
 */
package com.welrolix.nanoengine.model.conversation.statement

private const val TAG = "Statement.kt"
