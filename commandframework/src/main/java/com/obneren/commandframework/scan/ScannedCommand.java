/*
 * Bundles what was gathered about one command handler method into an immutable value: the class it
 * lives in, how it is addressed, its ordered parameters and its execution settings. Settings that
 * are absent are held as empty Optionals rather than null.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.domain.model.CommandLabel;
import com.obneren.commandframework.domain.model.CommandPath;
import com.obneren.commandframework.domain.model.CooldownSpec;
import com.obneren.commandframework.execution.CommandCondition;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A fully analysed command: the class it belongs to, the resolved Command Path, the subcommand
 * alias segment names and the ordered parameter descriptors used to build and bind the
 * invoker.
 */
public record ScannedCommand(
        Class<?> commandClass,
        CommandLabel label,
        CommandPath path,
        List<String> subcommandAliases,
        Method method,
        List<ScannedParameter> parameters,
        Optional<String> permission,
        Optional<CooldownSpec> cooldown,
        Optional<String> confirmation,
        Optional<String> description,
        List<Class<? extends CommandCondition>> conditions,
        boolean playerOnly,
        boolean async) {

    /**
     * Every reference component is null-checked first so a missing value fails with a named
     * message; the two booleans need no check.
     */
    public ScannedCommand {
        Objects.requireNonNull(commandClass, "Command class cannot be null");
        Objects.requireNonNull(label, "Command label cannot be null");
        Objects.requireNonNull(path, "Command path cannot be null");
        Objects.requireNonNull(subcommandAliases, "Command subcommand aliases cannot be null");
        Objects.requireNonNull(method, "Command method cannot be null");
        Objects.requireNonNull(parameters, "Command parameters cannot be null");
        Objects.requireNonNull(permission, "Command permission cannot be null");
        Objects.requireNonNull(cooldown, "Command cooldown cannot be null");
        Objects.requireNonNull(confirmation, "Command confirmation cannot be null");
        Objects.requireNonNull(description, "Command description cannot be null");
        Objects.requireNonNull(conditions, "Command conditions cannot be null");
        // List.copyOf runs after the null checks, so a null list reports the custom message while
        // a null element inside still throws from copyOf; later edits to the caller's lists do not
        // show through the record.
        parameters = List.copyOf(parameters);
        conditions = List.copyOf(conditions);
        subcommandAliases = List.copyOf(subcommandAliases);
    }
}
