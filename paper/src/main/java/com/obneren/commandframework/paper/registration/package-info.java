/**
 * Makes unannotated types in this package non-null by default under JSpecify.
 */
@NullMarked
package com.obneren.commandframework.paper.registration;

import org.jspecify.annotations.NullMarked;
