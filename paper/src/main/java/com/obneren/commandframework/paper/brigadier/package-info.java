/**
 * Makes JSpecify treat unannotated types across this package as non-null.
 */
@NullMarked
package com.obneren.commandframework.paper.brigadier;

import org.jspecify.annotations.NullMarked;
