/**
 * Treats every type in this package as non-null unless marked otherwise.
 */
@NullMarked
package com.obneren.commandframework.execution.builtin;

import org.jspecify.annotations.NullMarked;
