package com.obneren.commandframework.paper.condition;

import com.obneren.commandframework.execution.CommandActor;
import com.obneren.commandframework.execution.CommandCondition;
import com.obneren.commandframework.execution.ConditionGate;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.tree.CommandInvocation;

import java.util.Objects;
import java.util.Optional;

/**
 * Evaluates {@link CommandCondition conditions} by resolving each condition class through a
 * {@link CommandInstanceResolver}.
 *
 * <p>The conditions of an invocation are checked in order; the first denial message is reported.
 */
public final class ResolvingConditionGate implements ConditionGate {

    private final CommandInstanceResolver resolver;

    /**
     * Creates a gate that resolves conditions through the given resolver.
     *
     * @param resolver resolves a condition class to its instance
     */
    public ResolvingConditionGate(CommandInstanceResolver resolver) {
        this.resolver = Objects.requireNonNull(resolver, "Instance resolver cannot be null");
    }

    @Override
    public Optional<String> firstDenial(CommandActor actor, CommandInvocation invocation) {
        // Conditions run in declared order. The stream is lazy, so findFirst stops at the first
        // denial and later conditions are neither resolved nor checked. No conditions gives an
        // empty result.
        return invocation.conditions().stream()
                .map(conditionClass -> evaluate(conditionClass, actor))
                .filter(Optional::isPresent)
                .map(Optional::orElseThrow)
                .findFirst();
    }

    private Optional<String> evaluate(Class<? extends CommandCondition> conditionClass, CommandActor actor) {
        Object resolved = resolver.resolve(conditionClass);

        // A null from the resolver becomes a denial message instead of an exception.
        if (resolved == null) {
            return Optional.of("Condition instance for " + conditionClass.getName() + " could not be resolved.");
        }

        // resolve returns Object, so the instance is checked before it is used as a condition.
        if (!(resolved instanceof CommandCondition condition)) {
            return Optional.of("Resolved instance for " + conditionClass.getName() + " is not a CommandCondition.");
        }

        // Empty means this condition allows the command.
        return condition.check(actor);
    }
}
