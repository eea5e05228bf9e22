/*
 * StatementOption is a QuickOption that can also carry an optional ChatStatement and an arbitrary
 * value.
 */
package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.ChatStatement

class StatementOption @JvmOverloads constructor(text: String, type:String, kind:String,
              var statement:ChatStatement? = null, var value:Any? = null) : QuickOption(text, type, kind)
