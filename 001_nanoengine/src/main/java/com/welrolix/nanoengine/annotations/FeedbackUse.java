/*
 * Marks fields and methods with a required description that is kept at runtime, so reflection can
 * read it.
 */
package com.welrolix.nanoengine.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface FeedbackUse {
    String description();
}
