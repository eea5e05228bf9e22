/*
 * Turns a millisecond datestamp into text through a SimpleDateFormat that is rebuilt whenever the
 * pattern changes, using the default locale.
 */
package com.welrolix.nanoengine.model.configuration

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

open class SimpleDatestampFormatFactory:
    DatestampFormatFactory, Serializable {

    protected var dateFormatPattern: String = "EEE, d MMM, yyyy"
    set(pattern) {
        // The formatter is rebuilt on every assignment, so the pattern and the formatter stay in
        // step.
        field = pattern
        datestampDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
    }

    /**
     * Needed because the initial value of dateFormatPattern does not run its setter.
     */
    protected var datestampDateFormat = SimpleDateFormat(dateFormatPattern, Locale.getDefault())

    override fun formatDate(datestamp: Long): String {
        return datestampDateFormat.format(datestamp)
    }
}
