/*
 * Runtime parameter annotation holding one permission string.
 */
package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Attaches an additional permission to a target argument parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface TargetPermission {

    /**
     * Holds exactly one permission per parameter, since the element is not an array.
     */
    String value();
}
