/*
 * Stand-in for Mojang's brigadier, which no reachable registry serves: a small working replacement
 * written from this project's callers. Not part of the product.
 */
package com.mojang.brigadier;

/** A text shown to the user, such as the reason of a syntax error. */
public interface Message {

    String getString();
}
