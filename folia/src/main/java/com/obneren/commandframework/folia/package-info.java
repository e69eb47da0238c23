@NullMarked
package com.obneren.commandframework.folia;

import org.jspecify.annotations.NullMarked;
