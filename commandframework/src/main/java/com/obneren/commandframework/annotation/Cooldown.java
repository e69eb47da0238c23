package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Makes the actor wait before using a command method again.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cooldown {

    /**
     * The cooldown window, in seconds.
     */
    long seconds();

    /**
     * Permission that bypasses the cooldown. Empty by default.
     */
    String bypassPermission() default "";
}
