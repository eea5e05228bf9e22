/*
 * Placeholder text used when a request parameter has no value.
 */
package com.welrolix.nanoengine.model.conversation

const val MissingProperty = "MISSING"
