/**
 * Treats every type in this package as non-null unless annotated otherwise.
 */
@NullMarked
package com.obneren.commandframework.argument;

import org.jspecify.annotations.NullMarked;
