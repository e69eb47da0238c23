/*
 * Supplies a fixed set of defaults for a BootstrapConfiguration: reflective instance resolution,
 * default messages, NOTIFY permission visibility, a Caffeine-backed cooldown gate, a
 * length-limited sanitizer, a default exception handler and a confirmation window. The resolver,
 * gate, sanitizer and handler are built anew on every call, so callers should call each method
 * once and keep the result.
 */
package com.obneren.commandframework.paper;

import com.obneren.commandframework.argument.ArgumentRegistry;
import com.obneren.commandframework.cache.CooldownRegistry;
import com.obneren.commandframework.execution.CooldownGate;
import com.obneren.commandframework.execution.ExceptionHandler;
import com.obneren.commandframework.execution.Sanitizer;
import com.obneren.commandframework.execution.builtin.CaffeineCooldownGate;
import com.obneren.commandframework.execution.builtin.DefaultExceptionHandler;
import com.obneren.commandframework.execution.builtin.DefaultSanitizer;
import com.obneren.commandframework.paper.argument.ArgumentTypeRegistry;
import com.obneren.commandframework.paper.feedback.CommandMessages;
import com.obneren.commandframework.paper.feedback.PermissionVisibility;
import com.obneren.commandframework.paper.instance.CommandInstanceResolver;
import com.obneren.commandframework.paper.instance.ReflectiveCommandInstanceResolver;

import java.time.Duration;

public class DefaultBootstrapConfiguration implements BootstrapConfiguration {

    @Override
    public CommandInstanceResolver instanceResolver() {
        return new ReflectiveCommandInstanceResolver();
    }

    @Override
    public CommandMessages messages() {
        return CommandMessages.defaults();
    }

    @Override
    public PermissionVisibility permissionVisibility() {
        return PermissionVisibility.NOTIFY;
    }

    /**
     * Intentionally registers nothing, so only the registries' existing argument types are used; a
     * subclass can override this to add its own.
     */
    @Override
    public void registerArguments(ArgumentRegistry argumentRegistry,
                                  ArgumentTypeRegistry argumentTypeRegistry) {
    }

    @Override
    public CooldownGate cooldownGate() {
        // Each call creates a fresh CooldownRegistry, so two gates from separate calls do not
        // share cooldown state.
        return new CaffeineCooldownGate(new CooldownRegistry());
    }

    @Override
    public Sanitizer sanitizer() {
        // DEFAULT_MAX_INPUT_LENGTH and DEFAULT_CONFIRMATION_WINDOW are constants inherited from
        // BootstrapConfiguration.
        return new DefaultSanitizer(DEFAULT_MAX_INPUT_LENGTH);
    }

    @Override
    public ExceptionHandler exceptionHandler() {
        return new DefaultExceptionHandler();
    }

    @Override
    public Duration confirmationWindow() {
        return DEFAULT_CONFIRMATION_WINDOW;
    }
}
