/**
 * Makes every type in the flag package non-null unless it is annotated otherwise.
 */
@NullMarked
package com.obneren.commandframework.flag;

import org.jspecify.annotations.NullMarked;
