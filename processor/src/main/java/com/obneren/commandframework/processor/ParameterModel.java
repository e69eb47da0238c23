package com.obneren.commandframework.processor;

import java.util.Objects;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

import org.jspecify.annotations.Nullable;

/**
 * One parameter of a handler, classified and validated.
 *
 * <p>A {@link SlotKind#REQUIRED_ARG} parameter with {@code selfIfMissing} set may follow an optional
 * argument without a "required-after-optional" report.
 *
 * @param element       parameter element, kept for diagnostic positions
 * @param kind          how the value is obtained
 * @param name          argument/flag name after resolving the default from the parameter name
 * @param greedy        {@code @Argument(greedy = true)}; only meaningful for arguments
 * @param selfIfMissing {@code @SelfIfMissing} on an argument
 * @param effectiveType the type that governs parsing: element for {@code List}, inner for
 *                      {@code Optional}, the parameter type otherwise; {@code null} for injected slots
 */
record ParameterModel(
        VariableElement element,
        SlotKind kind,
        String name,
        boolean greedy,
        boolean selfIfMissing,
        @Nullable TypeMirror effectiveType) {

    /**
     * The cast relies on a parameter being enclosed by its method or constructor. It fails with
     * NullPointerException when there is no enclosing element.
     */
    ExecutableElement owner() {
        return (ExecutableElement) Objects.requireNonNull(element.getEnclosingElement(), "Parameter has no enclosing element");
    }
}
