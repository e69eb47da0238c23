/*
 * Builds a CommandMetadata from a command class and one of its methods by reading annotations
 * through reflection. read calls one helper per setting, and each helper yields an Optional, a
 * list or a boolean. Permission and description check the method first and fall back to the class,
 * treating a blank value as absent, while preconditions are gathered from both. Cooldown and
 * @Async are validated here, so a bad declaration fails during scanning with an
 * IllegalStateException that names the class and method.
 */
package com.obneren.commandframework.scan;

import com.obneren.commandframework.annotation.Async;
import com.obneren.commandframework.annotation.Confirm;
import com.obneren.commandframework.annotation.Cooldown;
import com.obneren.commandframework.annotation.Description;
import com.obneren.commandframework.annotation.Permission;
import com.obneren.commandframework.annotation.PlayerOnly;
import com.obneren.commandframework.annotation.Requires;
import com.obneren.commandframework.domain.model.CooldownSpec;
import com.obneren.commandframework.execution.CommandCondition;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import org.jspecify.annotations.Nullable;

/**
 * Reads the plain annotation metadata carried by a subcommand method: the optional permission, cooldown,
 * confirmation and description, the ordered precondition chain, and the execution flags.
 *
 * <p>Permission and description resolve method-first then class (a method value overrides, a class value applies
 * when the method declares none); conditions accumulate from class and method. Cooldown, confirmation and the
 * execution flags read from the method alone. Stateless.
 */
final class CommandMetadataReader {

    /** Creates the metadata reader. */
    CommandMetadataReader() {
    }

    /**
     * Reads the configured command metadata of a subcommand method.
     *
     * @param commandClass the class declaring the method
     * @param method       the subcommand method
     * @return the assembled command metadata
     */
    CommandMetadata read(Class<?> commandClass, Method method) {
        // Arguments are evaluated left to right, so when both are invalid the cooldown error is
        // thrown before the async one.
        return new CommandMetadata(
                readPermission(commandClass, method),
                readCooldown(method),
                readConfirmation(method),
                readDescription(commandClass, method),
                readConditions(commandClass, method),
                readPlayerOnly(method),
                readAsync(method));
    }

    /**
     * Reads the class and method {@code @Requires} preconditions, class first then method, in declaration order.
     * Unlike the resolved single-value metadata these accumulate: a class condition and a method condition both
     * apply.
     */
    private List<Class<? extends CommandCondition>> readConditions(Class<?> commandClass, Method method) {
        // Duplicates are kept. Example: class @Requires(A) and method @Requires(B, A) give [A, B,
        // A].
        List<Class<? extends CommandCondition>> conditions = new ArrayList<>();
        addConditions(conditions, commandClass.getAnnotation(Requires.class));
        addConditions(conditions, method.getAnnotation(Requires.class));
        return conditions;
    }

    private void addConditions(List<Class<? extends CommandCondition>> target, @Nullable Requires requires) {
        if (requires == null) {
            return;
        }
        target.addAll(List.of(requires.value()));
    }

    private Optional<String> readDescription(Class<?> commandClass, Method method) {
        Description methodDescription = method.getAnnotation(Description.class);
        // A blank method description does not hide the class one; it falls through as if absent.
        if (methodDescription != null && !methodDescription.value().isBlank()) {
            return Optional.of(methodDescription.value());
        }
        Description classDescription = commandClass.getAnnotation(Description.class);
        if (classDescription != null && !classDescription.value().isBlank()) {
            return Optional.of(classDescription.value());
        }
        return Optional.empty();
    }

    private Optional<String> readPermission(Class<?> commandClass, Method method) {
        Permission methodPermission = method.getAnnotation(Permission.class);
        // As with descriptions, a method @Permission("") falls back to the class permission
        // instead of clearing it, so a blank method value cannot remove a class permission.
        if (methodPermission != null && !methodPermission.value().isBlank()) {
            return Optional.of(methodPermission.value());
        }
        Permission classPermission = commandClass.getAnnotation(Permission.class);
        if (classPermission != null && !classPermission.value().isBlank()) {
            return Optional.of(classPermission.value());
        }
        return Optional.empty();
    }

    private Optional<CooldownSpec> readCooldown(Method method) {
        Cooldown cooldown = method.getAnnotation(Cooldown.class);
        if (cooldown == null) {
            return Optional.empty();
        }
        // Example: seconds = 30 gives a 30-second window. Zero or a negative value fails before
        // any spec is built.
        Duration window = Duration.ofSeconds(requirePositiveSeconds(method, cooldown));
        CooldownSpec spec = new CooldownSpec(window, readBypassPermission(cooldown));
        return Optional.of(spec);
    }

    private long requirePositiveSeconds(Method method, Cooldown cooldown) {
        long seconds = cooldown.seconds();
        if (seconds > 0) {
            return seconds;
        }
        String message = String.format(
                "@Cooldown on %s#%s must declare a positive number of seconds.",
                method.getDeclaringClass().getName(), method.getName());
        throw new IllegalStateException(message);
    }

    private Optional<String> readBypassPermission(Cooldown cooldown) {
        String bypassPermission = cooldown.bypassPermission();
        // A blank bypass permission is stored as absent instead of as a whitespace string.
        if (bypassPermission.isBlank()) {
            return Optional.empty();
        }
        return Optional.of(bypassPermission);
    }

    private Optional<String> readConfirmation(Method method) {
        Confirm confirm = method.getAnnotation(Confirm.class);
        if (confirm == null) {
            return Optional.empty();
        }
        // Unlike permission and description, the text is not checked for blankness, so @Confirm
        // alone always makes the Optional present.
        return Optional.of(confirm.value());
    }

    private boolean readPlayerOnly(Method method) {
        return method.getAnnotation(PlayerOnly.class) != null;
    }

    private boolean readAsync(Method method) {
        boolean async = method.getAnnotation(Async.class) != null;
        // isAssignableFrom also matches subtypes such as CompletableFuture, so any method
        // returning a CompletionStage type is rejected when marked @Async.
        if (async && CompletionStage.class.isAssignableFrom(method.getReturnType())) {
            String message = String.format(
                    "@Async on %s#%s cannot be combined with a CompletionStage return; an @Async body runs "
                            + "off-thread and must return void or CommandResult.",
                    method.getDeclaringClass().getName(), method.getName());
            throw new IllegalStateException(message);
        }
        return async;
    }
}
