/*
 * Runtime parameter annotation naming a suggestion provider class.
 */
package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Attaches a suggestion provider class to an argument parameter for tab-completion.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Suggest {

    /**
     * Typed as any class, so the compiler does not check the provider type here.
     */
    Class<?> value();
}
