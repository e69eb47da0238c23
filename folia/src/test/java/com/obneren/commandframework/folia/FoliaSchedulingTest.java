/*
 * Loads the example plugin through ExampleFoliaBootstrap on a StubServer and checks that an async
 * command body runs off the dispatching thread while its reply, like an argument error, still
 * reaches the player.
 */
package com.obneren.commandframework.folia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obneren.commandframework.example.ExampleFoliaBootstrap;
import com.obneren.commandframework.example.ExamplePlugin;

import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stub.server.StubPlayer;
import stub.server.StubServer;

/** The example plugin on its Folia bootstrap: async bodies on the async scheduler, replies on the player's region. */
class FoliaSchedulingTest {

    /**
     * A fresh server for each test instance, shut down after each test so a loaded plugin does not
     * carry over.
     */
    private final StubServer server = StubServer.start();

    @AfterEach
    void stop() {
        server.shutdown();
    }

    @Test
    void runsAsyncCommandsOffThreadAndRepliesThroughTheRegionSchedulers() {
        StubPlayer alex = server.join("alex", "bank.admin");
        // alex joins before the plugin loads and holds bank.admin, which audit requires.
        server.load(new ExampleFoliaBootstrap(), "ExamplePlugin", ExamplePlugin.class.getName());
        server.dispatch(alex, "bank audit");
        server.dispatch(alex, "bank pay alex 5000");
        List<String> received = alex.takeMessages().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
        // 5000 exceeds pay's Range maximum of 1000, so it gets the argument error and no transfer
        // happens; the audit line shows the async thread name and alex's starting 100.
        assertEquals(List.of("Audit done on stub-async: 100", "Invalid value '5000' for argument 'amount'."), received);
    }
}
