@NullMarked
package com.obneren.commandframework.domain.value;

import org.jspecify.annotations.NullMarked;
