/*
 * Suggested words plus an article id that is read without one trailing quote.
 */
package com.welrolix.nanoengine.model

data class AutocompleteAnswer (val words: String) {

    var articleId:String = "0"
        get () {
            return field.removeSuffix("\"")
        }
}
