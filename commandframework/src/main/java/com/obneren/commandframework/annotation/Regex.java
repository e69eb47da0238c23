/*
 * Runtime parameter annotation holding a regular expression as a string.
 */
package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Validates a parameter's input against a regular expression.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Regex {

    /**
     * The pattern text only; it is not compiled or checked here.
     */
    String value();
}
