/*
 * Applies the @Flag rules to the flag parameters of one handler after classification. run walks
 * the models in order, skips non-flag kinds and applies four checks to each flag. One key set
 * lives for the whole run, so a name or alias reused by a later flag of the same method is
 * reported on that later flag. Errors go to Diagnostics and never stop the loop, so one flag can
 * collect several errors.
 */
package com.obneren.commandframework.processor;

import com.obneren.commandframework.annotation.Flag;
import com.obneren.commandframework.annotation.Length;
import com.obneren.commandframework.annotation.Range;
import com.obneren.commandframework.annotation.Regex;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.lang.model.type.TypeMirror;

/**
 * {@code @Flag} rules: supported value types, no blank aliases, unique names/aliases within a command, and
 * {@code @Range}/{@code @Regex}/{@code @Length} only on the matching value type.
 */
final class FlagChecks {

    private final Diagnostics diagnostics;
    private final TypeOracle oracle;

    FlagChecks(Diagnostics diagnostics, TypeOracle oracle) {
        this.diagnostics = diagnostics;
        this.oracle = oracle;
    }

    void run(List<ParameterModel> params, String leaf) {
        // A fresh set per call, so uniqueness holds within one handler only.
        Set<String> keys = new HashSet<>();

        for (ParameterModel param : params) {
            if (param.kind() != SlotKind.FLAG) {
                continue;
            }
            checkValueType(param, leaf);
            checkBlankName(param, leaf);
            checkUniqueness(param, keys, leaf);
            checkConstraints(param, leaf);
        }
    }

    private void checkBlankName(ParameterModel param, String leaf) {
        Flag flag = param.element().getAnnotation(Flag.class);
        if (flag == null) {
            return;
        }
        // Only the aliases of a flag with a non-blank primary name are checked here.
        if (flag.value().isBlank()) {
            return;
        }
        for (String alias : flag.aliases()) {
            if (alias.isBlank()) {
                diagnostics.error(param.element(), Messages.flagBlankAlias(param.name(), leaf));
            }
        }
    }

    /** A valued flag's value type must be one the oracle supports. */
    private void checkValueType(ParameterModel param, String leaf) {
        TypeMirror value = param.effectiveType();
        // Skipped when the model has no effective type; any other type must pass the oracle's
        // flag-type test.
        if (value != null && !oracle.isSupportedFlagType(value)) {
            diagnostics.error(param.element(), Messages.unsupportedFlagType(param.name(), leaf, value));
        }
    }

    private void checkUniqueness(ParameterModel param, Set<String> keys, String leaf) {
        Flag flag = param.element().getAnnotation(Flag.class);
        if (flag == null) {
            return;
        }
        // The primary name is registered before the aliases, so a flag whose alias repeats its own
        // name gets the error on that alias key.
        registerKey(param, flag.value(), keys, leaf);
        for (String alias : flag.aliases()) {
            registerKey(param, alias, keys, leaf);
        }
    }

    private void registerKey(ParameterModel param, String key, Set<String> keys, String leaf) {
        if (key.isBlank()) {
            return; // blank keys are not registered
        }
        // Set.add returns false for a key already present. If flags --force and --file both
        // declare alias "f", one error is raised, on --file.
        if (!keys.add(key)) {
            diagnostics.error(param.element(), Messages.duplicateFlag(key, leaf));
        }
    }

    private void checkConstraints(ParameterModel param, String leaf) {
        TypeMirror value = param.effectiveType();
        // Without an effective type every check below is skipped, including the regex compile.
        if (value == null) {
            return;
        }

        Range range = param.element().getAnnotation(Range.class);
        if (range != null) {
            // A wrong-type @Range gets only the misapplied error. Bounds are compared only on a
            // suitable type, where min 10 with max 5 is reported.
            if (oracle.isRangeMisapplied(value)) {
                diagnostics.error(param.element(), Messages.rangeMisapplied(param.name(), leaf, value));
            } else if (range.min() > range.max()) {
                diagnostics.error(param.element(), Messages.invalidRange(param.owner(), param.name()));
            }
        }

        // Either annotation triggers the same type test, reported once even when both are present.
        boolean stringConstraint = param.element().getAnnotation(Regex.class) != null
                || param.element().getAnnotation(Length.class) != null;
        if (stringConstraint && oracle.isConstraintMisapplied(value)) {
            diagnostics.error(param.element(), Messages.constraintMisapplied(param.name(), leaf, value));
        }

        Length length = param.element().getAnnotation(Length.class);
        // Bounds are checked whatever the value type, so a misapplied @Length with bad bounds gets
        // two errors. Min -1, or min 5 with max 3, fails; min 0 with max 0 passes.
        if (length != null && (length.min() < 0 || length.min() > length.max())) {
            diagnostics.error(param.element(), Messages.invalidLength(param.owner(), param.name()));
        }

        // Compile the pattern now so an invalid one is reported at compile time.
        Regex regex = param.element().getAnnotation(Regex.class);
        if (regex != null) {
            try {
                Pattern.compile(regex.value());
            } catch (PatternSyntaxException invalid) {
                // The fallback text is used only when the exception message is null.
                String reason = Objects.requireNonNullElse(invalid.getMessage(), "invalid pattern");
                diagnostics.error(param.element(), Messages.invalidRegex(param.element(), reason));
            }
        }
    }
}
