@NullMarked
package com.obneren.commandframework.paper.adapter;

import org.jspecify.annotations.NullMarked;
