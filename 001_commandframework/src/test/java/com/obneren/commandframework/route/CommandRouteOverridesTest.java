package com.obneren.commandframework.route;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obneren.commandframework.domain.model.CommandPath;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class CommandRouteOverridesTest {

    private final CommandRouteOverrides overrides = new CommandRouteOverrides() {
        @Override
        public Optional<String> permissionFor(CommandPath path) {
            return path.leaf().equals("ban") ? Optional.of("mod.ban") : Optional.empty();
        }

        @Override
        public Optional<List<String>> aliasesFor(String rootCommand) {
            return rootCommand.equals("mod") ? Optional.of(List.of()) : Optional.empty();
        }
    };

    @Test
    void overridesReplaceAnnotationValuesOnlyWhenPresent() {
        assertEquals(Optional.of("mod.ban"), overrides.effectivePermission(CommandPath.of("mod", "ban"), Optional.of("x")));
        assertEquals(Optional.of("x"), overrides.effectivePermission(CommandPath.of("mod", "kick"), Optional.of("x")));
        assertEquals(List.of(), overrides.effectiveAliases("mod", List.of("m")));
        assertEquals(List.of("h"), overrides.effectiveAliases("home", List.of("h")));
    }
}
