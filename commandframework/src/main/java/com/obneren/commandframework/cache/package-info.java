/**
 * Treats every type in the cache package as non-null unless annotated otherwise.
 */
@NullMarked
package com.obneren.commandframework.cache;

import org.jspecify.annotations.NullMarked;
