/*
 * Passes timestamp, content and scope straight to LocalChatElement, adding nothing.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.sdkcore.model.StatementScope

class SystemChatElement(timestamp:Long, content: String, scope: StatementScope): LocalChatElement(timestamp, content, scope) {
}
