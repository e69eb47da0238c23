@NullMarked
package com.obneren.commandframework;

import org.jspecify.annotations.NullMarked;
