/**
 * Makes the annotation types here non-null by default under JSpecify rules.
 */
@NullMarked
package com.obneren.commandframework.annotation;

import org.jspecify.annotations.NullMarked;
