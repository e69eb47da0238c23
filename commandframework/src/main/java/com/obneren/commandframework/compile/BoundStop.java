package com.obneren.commandframework.compile;

/**
 * A trie node that terminates a usable invocation after exactly {@code presentArguments} positional
 * values.
 */
record BoundStop(CompilingNode node, int presentArguments) {}
