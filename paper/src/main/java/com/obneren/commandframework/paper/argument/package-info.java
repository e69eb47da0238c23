/**
 * Makes every type in this package non-null by default under JSpecify.
 */
@NullMarked
package com.obneren.commandframework.paper.argument;

import org.jspecify.annotations.NullMarked;
