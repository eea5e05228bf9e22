/*
 * Holds a query and its suggestions, both defaulting to empty.
 */
package com.welrolix.nanoengine.model

class AutocompleteResponse(
    val query: String = "",
    val answers: List<AutocompleteAnswer> = listOf()
)
