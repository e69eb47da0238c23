@NullMarked
package com.obneren.commandframework.paper;

import org.jspecify.annotations.NullMarked;
