/*
 * Read-only view of an element's timestamp, content and statement scope.
 */
package com.welrolix.nanoengine.chatelement

import com.welrolix.sdkcore.model.StatementScope

interface ElementModel {

    val elemTimestamp:Long

    val elemContent:String

    val elemScope:StatementScope
}
