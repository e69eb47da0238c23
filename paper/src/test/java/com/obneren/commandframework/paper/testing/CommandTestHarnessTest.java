/*
 * Builds a CommandTestHarness for GameCommand alone over a container the test fills by hand, then
 * executes and completes lines against a StubServer without loading a plugin. The service
 * container and the instance resolver wrap the same DefaultServiceContainer, so command objects
 * built by the resolver use the same Scoreboard and Palette the test registered.
 */
package com.obneren.commandframework.paper.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obneren.commandframework.paper.fixture.command.GameCommand;
import com.obneren.commandframework.paper.fixture.command.Palette;
import com.obneren.commandframework.paper.fixture.command.Scoreboard;
import com.obneren.commandframework.paper.instance.ServiceContainerInstanceResolver;
import com.obneren.commandframework.service.DefaultServiceContainer;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.Test;

import stub.server.StubPlayer;
import stub.server.StubServer;

/** The harness a plugin author drives commands with, built over their own service container. */
class CommandTestHarnessTest {

    @Test
    void executesAndCompletesCommandsWithInjectedServices() throws CommandSyntaxException {
        StubServer server = StubServer.start();
        StubPlayer alex = server.join("alex");
        server.join("sam");
        DefaultServiceContainer services = new DefaultServiceContainer();
        // Scoreboard is registered by class and built by the container, Palette as a ready
        // instance; GameCommand's score and pick subcommands use them.
        services.register(Scoreboard.class);
        services.register(Palette.class, new Palette());
        CommandTestHarness harness = CommandTestHarness.builder()
                .serviceContainer(services)
                .resolver(new ServiceContainerInstanceResolver(services))
                .build(GameCommand.class);

        // The sender is passed as a supplier on each call; execute declares
        // CommandSyntaxException, so a line the parser rejects fails the test.
        harness.execute("game score add sam 2", () -> alex);
        harness.execute("game score add sam 3", () -> alex);
        // Both runs share one Scoreboard, so sam's total goes from 2 to 5.
        assertEquals(List.of("sam has 2", "sam has 5"),
                alex.takeMessages().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList());
        // Completion runs through the same harness and sender, and pick offers Blue from the
        // registered Palette.
        assertEquals(List.of("Blue"), harness.completions("game pick b", () -> alex));
        // This test starts its own server rather than using a per-test fixture, so it shuts it
        // down itself.
        server.shutdown();
    }
}
