/*
 * Declares a marker annotation with no members that is kept only in source and dropped at
 * compilation.
 */
package com.welrolix.nanoengine.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class StatementStatus
