/*
 * Marker annotation for value parameters and types; SOURCE retention drops it before bytecode, so
 * reflection never sees it.
 */
package com.welrolix.nanoengine.model.configuration

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class Features
