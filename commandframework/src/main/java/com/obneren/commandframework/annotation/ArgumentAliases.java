/*
 * Runtime parameter annotation that holds extra accepted names for an argument.
 */
package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares alternative names accepted for an argument parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ArgumentAliases {

    /**
     * Each array entry is one alternative name.
     */
    String[] value();
}
