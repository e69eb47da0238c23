/**
 * Makes non-null the default for type uses in this package, per JSpecify.
 */
@NullMarked
package com.obneren.commandframework.scan;

import org.jspecify.annotations.NullMarked;
