/*
 * Runtime annotation, usable on classes and on methods, that lists condition classes.
 */
package com.obneren.commandframework.annotation;

import com.obneren.commandframework.execution.CommandCondition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the {@link CommandCondition}s that must pass before a class or command method is
 * allowed to run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Requires {

    // Classes, not instances, are listed, and the bounded wildcard makes the compiler accept only
    // CommandCondition subtypes.
    Class<? extends CommandCondition>[] value();
}
