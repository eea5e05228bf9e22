/*
 * Converts a Long datestamp into a formatted String.
 */
package com.welrolix.nanoengine.model.configuration

interface DatestampFormatFactory {
    fun formatDate(datestamp: Long): String
}
