@NullMarked
package com.obneren.commandframework.tree;

import org.jspecify.annotations.NullMarked;
