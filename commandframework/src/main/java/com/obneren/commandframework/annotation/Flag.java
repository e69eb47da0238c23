package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a flag option to a parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Flag {

    /**
     * The flag's canonical name.
     */
    String value();

    /**
     * Optional alternative names for the flag.
     */
    String[] aliases() default {};
}
