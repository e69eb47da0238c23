/*
 * Checks the positional arguments of one leaf, meaning REQUIRED_ARG and OPTIONAL_ARG models that
 * have an effective type, against their greedy, Range, Regex and Length settings. For each such
 * argument it checks, in turn, that greedy is used on a string type, that Range fits the type with
 * min not above max, that Regex or Length fits the type and that Length has sane bounds, and that
 * the Regex pattern compiles. All type questions go to TypeOracle, and every problem is reported
 * through Diagnostics without stopping the loop.
 */
package com.obneren.commandframework.processor;

import com.obneren.commandframework.annotation.Length;
import com.obneren.commandframework.annotation.Range;
import com.obneren.commandframework.annotation.Regex;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

/** Runs the per-parameter checks on positional arguments (greedy, range, length, regex). */
final class PositionalChecks {

    private final Diagnostics diagnostics;
    private final TypeOracle oracle;

    PositionalChecks(Diagnostics diagnostics, TypeOracle oracle) {
        this.diagnostics = diagnostics;
        this.oracle = oracle;
    }

    void run(List<ParameterModel> models, String leaf) {
        models.forEach(model -> check(model, leaf));
    }

    private void check(ParameterModel model, String leaf) {
        if (!isPositional(model)) {
            return;
        }
        TypeMirror type = model.effectiveType();
        // An argument with no resolved effective type gets none of the checks that follow.
        if (type == null) {
            return;
        }
        checkGreedyType(model, type, leaf);
        checkRange(model, type, leaf);
        checkConstraint(model, type, leaf);
        checkRegexSyntax(model.element());
    }

    private void checkGreedyType(ParameterModel model, TypeMirror type, String leaf) {
        if (model.greedy() && !oracle.isString(type)) {
            diagnostics.error(model.element(), Messages.greedyNotString(model.name(), leaf, type));
        }
    }

    private void checkRange(ParameterModel model, TypeMirror type, String leaf) {
        Range range = model.element().getAnnotation(Range.class);
        if (range == null) {
            return;
        }
        // Bounds are checked only when Range fits the type, so a misapplied Range reports just one
        // error. For example, min 10 with max 5 on a fitting type reports invalidRange.
        if (oracle.isRangeMisapplied(type)) {
            diagnostics.error(model.element(), Messages.rangeMisapplied(model.name(), leaf, type));
        } else if (range.min() > range.max()) {
            diagnostics.error(model.element(), Messages.invalidRange(model.owner(), model.name()));
        }
    }

    private void checkConstraint(ParameterModel model, TypeMirror type, String leaf) {
        boolean constrained = has(model.element(), Regex.class) || has(model.element(), Length.class);
        // A misapplied constraint returns early, so the Length bounds are not checked for that
        // argument.
        if (constrained && oracle.isConstraintMisapplied(type)) {
            diagnostics.error(model.element(), Messages.constraintMisapplied(model.name(), leaf, type));
            return;
        }

        var length = model.element().getAnnotation(Length.class);
        // Length min must be non-negative and no larger than max; min 0 with max 0 is accepted.
        if (length != null && (length.min() < 0 || length.min() > length.max())) {
            diagnostics.error(model.element(), Messages.invalidLength(model.owner(), model.name()));
        }
    }

    private void checkRegexSyntax(VariableElement parameter) {
        Regex regex = parameter.getAnnotation(Regex.class);
        if (regex == null) {
            return;
        }
        try {
            // The regex is compiled even when the constraint was reported as misapplied, so a bad
            // pattern is still reported.
            Pattern.compile(regex.value());
        } catch (PatternSyntaxException invalid) {
            // Falls back to a fixed reason text when the exception has no message.
            String reason = Objects.requireNonNullElse(invalid.getMessage(), "invalid pattern");
            diagnostics.error(parameter, Messages.invalidRegex(parameter, reason));
        }
    }

    /** Only required and optional scalar arguments are checked here. */
    private static boolean isPositional(ParameterModel model) {
        return model.kind() == SlotKind.REQUIRED_ARG || model.kind() == SlotKind.OPTIONAL_ARG;
    }

    private static boolean has(VariableElement parameter, Class<? extends Annotation> annotation) {
        return parameter.getAnnotation(annotation) != null;
    }
}
