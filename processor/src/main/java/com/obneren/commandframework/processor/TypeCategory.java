package com.obneren.commandframework.processor;

/** Broad category of a parameter type. */
enum TypeCategory {
    STRING,
    INT,
    LONG,
    DOUBLE,
    BOOLEAN,
    OTHER_SCALAR,
    UUID,
    ENUM,
    OPTIONAL,
    LIST,
    OTHER
}
