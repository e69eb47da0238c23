package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a root command; its {@code @Subcommand} and {@code @DefaultCommand} methods
 * become the command's executable paths.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Command {

    /**
     * The root command name.
     */
    String value();

    /**
     * Alternative names for the root command.
     */
    String[] aliases() default {};
}
