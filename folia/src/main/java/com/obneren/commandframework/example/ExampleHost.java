package com.obneren.commandframework.example;

import io.papermc.paper.plugin.bootstrap.PluginBootstrap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import stub.server.StubSender;
import stub.server.StubServer;

/**
 * Plays the server: starts the stand-in server with the console and two players, loads the
 * example plugin through its bootstrap ({@code --folia} picks the Folia one), then reads lines of
 * the form {@code <sender> <command line>} and prints what each sender is sent. A line ending in
 * {@code <tab>} prints the completions instead. End of input disables the plugin.
 */
public final class ExampleHost {

    private static final String TAB = "<tab>";

    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        boolean folia = List.of(args).contains("--folia");
        StubServer server = StubServer.start();
        Map<String, StubSender> senders = Map.of(
                "console", server.console(),
                "alex", server.join("alex", "bank.admin"),
                "sam", server.join("sam"));
        PluginBootstrap bootstrap = folia ? new ExampleFoliaBootstrap() : new ExampleBootstrap();
        server.load(bootstrap, "ExamplePlugin", ExamplePlugin.class.getName());
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        System.out.println("[server] running on " + (folia ? "Folia" : "Paper") + "; senders: console, alex, sam");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] parts = line.strip().split(" ", 2);
            StubSender sender = senders.get(parts[0]);
            if (sender == null || parts.length < 2) {
                System.out.println("[server] expected: <console|alex|sam> <command line>");
                continue;
            }
            System.out.println(parts[0] + " > " + parts[1]);
            if (parts[1].endsWith(TAB)) {
                String typed = parts[1].substring(0, parts[1].length() - TAB.length());
                System.out.println("  completions: " + server.complete(sender, typed));
                continue;
            }
            server.dispatch(sender, parts[1]);
            senders.forEach(ExampleHost::print);
        }
    }

    private static void print(String name, StubSender receiver) {
        for (Component message : receiver.takeMessages()) {
            System.out.println("  [to " + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
        }
    }
}
