/*
 * Source-only marker annotation for types, type parameters and value parameters.
 */
package com.welrolix.nanoengine.chatelement

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPE_PARAMETER,
    AnnotationTarget.VALUE_PARAMETER
)
annotation class ChatElementType
