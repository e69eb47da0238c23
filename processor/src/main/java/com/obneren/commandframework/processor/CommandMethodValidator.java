/*
 * Checks one command handler method at compile time. It first applies the method-level @Cooldown
 * and @Async rules. It then turns each parameter into a ParameterModel with a ParameterClassifier
 * and passes that list in turn to the positional, ordering and flag checkers. Problems are
 * reported through the shared Diagnostics rather than thrown, and validate runs every stage
 * whatever the earlier stages reported.
 */
package com.obneren.commandframework.processor;

import com.obneren.commandframework.annotation.Async;
import com.obneren.commandframework.annotation.Cooldown;
import com.obneren.commandframework.annotation.PlayerOnly;
import com.obneren.commandframework.domain.model.CooldownSpec;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;

/**
 * Validates a single {@code @Subcommand} / {@code @DefaultCommand} method: classifies each parameter, then
 * runs the three rule checkers, and enforces the cooldown/async rules.
 */
final class CommandMethodValidator {

    private final Diagnostics diagnostics;
    private final TypeOracle oracle;

    CommandMethodValidator(Diagnostics diagnostics, TypeOracle oracle) {
        this.diagnostics = diagnostics;
        this.oracle = oracle;
    }

    /**
     * leaf is the last word of the handler's path, or the root name for a default handler;
     * FlagChecks uses it to name the command in its messages.
     */
    void validate(ExecutableElement method, String leaf) {
        checkCooldown(method);
        checkAsync(method);

        List<ParameterModel> params = classify(method);
        new PositionalChecks(diagnostics, oracle).run(params, leaf);
        new OrderingChecks(diagnostics).run(params, leaf);
        new FlagChecks(diagnostics, oracle).run(params, leaf);
    }

    private List<ParameterModel> classify(ExecutableElement method) {
        // @PlayerOnly is read once per method, so every parameter of the method is classified with
        // the same player-only setting.
        boolean playerOnly = method.getAnnotation(PlayerOnly.class) != null;
        ParameterClassifier classifier = new ParameterClassifier(diagnostics, oracle, playerOnly);

        // The list keeps declaration order, one model per parameter, and each checker receives
        // that same list.
        List<ParameterModel> params = new ArrayList<>(method.getParameters().size());
        for (VariableElement parameter : method.getParameters()) {
            params.add(classifier.classify(parameter));
        }
        return params;
    }

    private void checkCooldown(ExecutableElement method) {
        Cooldown cooldown = method.getAnnotation(Cooldown.class);
        if (cooldown == null) {
            return;
        }
        // Zero and negative values return early, so a bad cooldown gets exactly one error.
        if (cooldown.seconds() <= 0) {
            diagnostics.error(method, Messages.badCooldown(method));
            return;
        }
        // Windows longer than MAX_WINDOW are rejected.
        if (cooldown.seconds() > CooldownSpec.MAX_WINDOW.toSeconds()) {
            // The comparison is in seconds, but the message gives the limit as whole days through
            // Duration.toDays, which truncates; a 36-hour limit would be shown as 1 day.
            diagnostics.error(method, Messages.cooldownTooLong(method, CooldownSpec.MAX_WINDOW.toDays()));
        }
    }

    private void checkAsync(ExecutableElement method) {
        if (method.getAnnotation(Async.class) == null) {
            return;
        }
        // An @Async handler may not also return a CompletionStage.
        if (oracle.isCompletionStage(method.getReturnType())) {
            diagnostics.error(method, Messages.asyncReturnsFuture(method));
        }
    }
}
