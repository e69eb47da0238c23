/**
 * Makes every type in this package non-null by default under JSpecify.
 */
@NullMarked
package com.obneren.commandframework.domain.result;

import org.jspecify.annotations.NullMarked;
