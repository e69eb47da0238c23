/*
 * Stand-in for Mojang's brigadier, which no reachable registry serves: a small working replacement
 * written from this project's callers. Not part of the product.
 */
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** The parent whose children are offered, and where their text starts. */
public record SuggestionContext<S>(CommandNode<S> parent, int startPos) {
}
