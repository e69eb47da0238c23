/**
 * A short runnable example that plays the game server's part: it loads the example plugin through
 * its own bootstrap on the stand-in server from {@code stubs/} and runs the command lines typed on
 * standard input.
 */
@NullMarked
package com.obneren.commandframework.example;

import org.jspecify.annotations.NullMarked;
