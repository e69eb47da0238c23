/**
 * Makes types in this package non-null by default under JSpecify unless marked nullable.
 */
@NullMarked
package com.obneren.commandframework.paper.instance;

import org.jspecify.annotations.NullMarked;
