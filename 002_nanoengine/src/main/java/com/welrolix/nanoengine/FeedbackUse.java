/*
 * Runtime-retained annotation for fields and methods, carrying a required description string
 * readable through reflection.
 */
package com.welrolix.nanoengine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface FeedbackUse {
    String description();
}
