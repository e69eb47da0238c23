package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command method reached by a path beneath its class's root command.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcommand {

    /**
     * The path below the root; whitespace separates segments, as in {@code "stats top"}.
     */
    String value();

    /**
     * Alternative names for the last segment of the path.
     */
    String[] aliases() default {};
}
