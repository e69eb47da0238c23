/*
 * Stand-in for Mojang's brigadier, which no reachable registry serves: a small working replacement
 * written from this project's callers. Not part of the product.
 */
package com.mojang.brigadier.context;

/** The value an argument node parsed, with the span it was read from. */
public record ParsedArgument<S, T>(StringRange range, T result) {
}
