/*
 * Runtime parameter annotation carrying a lower and an upper numeric bound. Nothing here checks
 * min against max; ArgumentBounds is the record that rejects a min above max.
 */
package com.obneren.commandframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares numeric bounds for a parameter; {@link Long#MIN_VALUE}/{@link Long#MAX_VALUE} (the
 * defaults) leave a side open.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Range {

    long min() default Long.MIN_VALUE;

    long max() default Long.MAX_VALUE;
}
