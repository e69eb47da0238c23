/*
 * Drives the TestPlugin fixture end to end on a StubServer. Before each test a new server starts,
 * alex (holding game.owner and game.vip) and sam (holding nothing) join, and the plugin loads
 * through TestBootstrap. Each test dispatches or completes typed lines and compares the plain text
 * of what each sender receives. The tests cover registration, argument binding, flags, constraint
 * and permission errors, cooldowns, confirmation, async bodies, completion, help, events and
 * cleanup on shutdown.
 */
package com.obneren.commandframework.paper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obneren.commandframework.domain.result.CommandResult;
import com.obneren.commandframework.paper.event.CommandPostExecuteEvent;
import com.obneren.commandframework.paper.event.CommandPreExecuteEvent;
import com.obneren.commandframework.paper.fixture.TestBootstrap;
import com.obneren.commandframework.paper.fixture.TestPlugin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.server.StubPlayer;
import stub.server.StubSender;
import stub.server.StubServer;

/** The framework's jobs, run as a server runs them: bootstrap, COMMANDS event, typed lines. */
class PaperPluginTest {

    /**
     * Kept as a field so the completion and shutdown tests can read its palette's fetch count and
     * closed state.
     */
    private final TestBootstrap bootstrap = new TestBootstrap();
    private StubServer server;
    private StubPlayer alex;
    private StubPlayer sam;
    private JavaPlugin plugin;

    @BeforeEach
    void load() {
        server = StubServer.start();
        alex = server.join("alex", "game.owner", "game.vip");
        sam = server.join("sam");
        plugin = server.load(bootstrap, "TestPlugin", TestPlugin.class.getName());
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    /**
     * takeMessages drains the queue, so each call returns only what this one line produced;
     * flattening to plain text keeps formatting out of the comparisons.
     */
    private List<String> run(StubSender sender, String line) {
        server.dispatch(sender, line);
        return sender.takeMessages().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
    }

    private List<String> complete(StubSender sender, String line) {
        return server.complete(sender, line);
    }

    @Test
    void registersScannedRootsWithAliasesAndTheReservedCommands() {
        var root = server.dispatcher().getRoot();
        // The two scanned labels plus confirm and help, which the framework registers next to
        // them.
        for (String label : List.of("game", "play", "confirm", "help")) {
            assertTrue(root.getChild(label) != null, label);
        }
        // play is an alias of the game root and resolves to its default command.
        assertEquals(List.of("game info"), run(alex, "play"));
    }

    @Test
    void bindsTypedOptionalAndQuotedArguments() {
        assertEquals(List.of("Hello Bob x1"), run(alex, "game greet Bob"));
        // The quotes keep "Bob Smith" as one argument and times then reads 3; with times left off,
        // the reply shows x1.
        assertEquals(List.of("Hello Bob Smith x3"), run(alex, "game greet \"Bob Smith\" 3"));
        // say's last argument takes the rest of the line, spaces included.
        assertEquals(List.of("said: all of this"), run(alex, "game say all of this"));
    }

    @Test
    void parsesSwitchAndValuedFlagsInAnyForm() {
        // Points build up on one scoreboard within the test: 2, then 5 after adding 3, then 6
        // after adding 1.
        assertEquals(List.of("sam has 2"), run(alex, "game score add sam 2"));
        // -s is silent's short alias and --mode=hard the inline form; the mode matches in any case
        // and prints as the enum constant.
        assertEquals(List.of("sam has 5 (silent) HARD"), run(alex, "game score add sam 3 -s --mode=hard"));
        assertEquals(List.of("sam has 6 EASY"), run(alex, "game score add sam 1 --mode easy"));
        // An unknown flag and a bad enum value surface as the user messages from the flag parser
        // and coercer.
        assertEquals(List.of("Unknown flag '--loud'."), run(alex, "game score add sam 1 --loud"));
        assertEquals(List.of("'fast' is not a valid Mode."), run(alex, "game score add sam 1 --mode fast"));
    }

    @Test
    void reachesSubcommandsThroughTheirAliases() {
        // hi is an alias of greet and play of game, so both lines must produce the same replies.
        assertEquals(run(alex, "game greet Al"), run(alex, "play hi Al"));
    }

    @Test
    void rejectsValuesOutsideTheDeclaredConstraints() {
        // 11 is above the range allowed for points; the next lines show NaN rejected for amount,
        // then the length check and the format check of a text constraint, in that order.
        assertEquals(List.of("Invalid value '11' for argument 'points'."), run(alex, "game score add sam 11"));
        assertEquals(List.of("Invalid value 'NaN' for argument 'amount'."), run(alex, "game tip NaN"));
        assertEquals(List.of("Argument 'name' must be at least 3 characters long."), run(alex, "game rename ab"));
        assertEquals(List.of("Argument 'name' does not match the required format."), run(alex, "game rename abc1"));
        assertEquals(List.of("renamed to abcd"), run(alex, "game rename abcd"));
    }

    @Test
    void deniesMissingPermissionsAndConditionsBeforeTheBodyRuns() {
        // sam lacks the permission, so the body never runs; for vip a condition fails instead and
        // its own message is sent.
        assertEquals(List.of("You do not have permission to use this command."), run(sam, "game admin"));
        assertEquals(List.of("admin done"), run(alex, "game admin"));
        assertEquals(List.of("VIPs only."), run(sam, "game vip"));
        assertEquals(List.of("vip lounge"), run(alex, "game vip"));
    }

    @Test
    void appliesTheConfiguredPermissionAndAliasOverrides() {
        // kim holds game.admin yet is denied while alex is allowed, so the permission in force for
        // admin is not game.admin; the bare label g is expected to be unknown.
        StubPlayer kim = server.join("kim", "game.admin");
        assertEquals(List.of("You do not have permission to use this command."), run(kim, "play admin"));
        assertEquals(List.of("admin done"), run(alex, "play admin"));
        assertEquals(List.of("Unknown command at position 0: <--[HERE]"), run(alex, "g"));
    }

    @Test
    void keepsPlayerOnlyCommandsFromTheConsole() {
        // The console is refused before the body runs; a player gets through.
        assertEquals(List.of("This command can only be used by a player."), run(server.console(), "game spawn"));
        assertEquals(List.of("spawned"), run(alex, "game spawn"));
    }

    @Test
    void startsTheCooldownOnlyAfterASuccessfulRun() {
        // The cooldown is per sender: alex is blocked for 60s after the first claim while sam can
        // still claim.
        assertEquals(List.of("daily reward"), run(alex, "game daily"));
        assertEquals(List.of("Please wait 60s before using this command again."), run(alex, "game daily"));
        assertEquals(List.of("daily reward"), run(sam, "game daily"));
    }

    @Test
    void runsAConfirmedCommandOnlyAfterConfirm() {
        // wipe only records a pending action; /confirm runs it once, a second confirm finds
        // nothing, and neither sam nor the console can confirm alex's action.
        assertEquals(List.of("This action needs confirmation. Run /confirm to proceed."), run(alex, "game wipe"));
        assertEquals(List.of("You have nothing to confirm."), run(sam, "confirm"));
        assertEquals(List.of("wiped"), run(alex, "confirm"));
        assertEquals(List.of("You have nothing to confirm."), run(alex, "confirm"));
        assertEquals(List.of("Only players can confirm commands."), run(server.console(), "confirm"));
    }

    @Test
    void injectsServicesAndContextValues() {
        // The scoreboard service is shared between senders: sam's own add of 1 carries on from
        // alex's 4.
        assertEquals(List.of("sam has 4"), run(alex, "game score add sam 4"));
        assertEquals(List.of("sam has 5"), run(sam, "game score add sam 1"));
        // The team text is built from the sender, here alex.
        assertEquals(List.of("team: alex's team"), run(alex, "game team"));
    }

    @Test
    void runsAsyncBodiesOffTheMainThreadAndDeliversOnIt() {
        // The reply names the async thread, and it has already arrived when run drains the
        // messages, so dispatch returns only after delivery.
        assertEquals(List.of("worked on stub-async"), run(alex, "game work"));
    }

    @Test
    void mapsBodyExceptionsAndRendersReturnedResults() {
        // A division by zero gets a custom message, a crash gets the generic internal error, and a
        // returned failure is shown as its text.
        assertEquals(List.of("Bad math: / by zero"), run(alex, "game divide 1 0"));
        assertEquals(List.of("An internal error occurred while running this command."), run(alex, "game crash"));
        assertEquals(List.of("Refused on purpose."), run(alex, "game refuse"));
    }

    @Test
    void suggestsLiteralsCachedSourcesEnumsAndFlags() {
        assertEquals(List.of("greet"), complete(alex, "game gr"));
        // The second identical completion is answered from the cache, so the palette is fetched
        // only once in total.
        assertEquals(List.of("Blue"), complete(alex, "game pick b"));
        assertEquals(List.of("Blue"), complete(alex, "game pick b"));
        assertEquals(1, bootstrap.palette.fetches.get());
        // After the colour, the next argument is an enum, offered as its lower-case constant
        // names.
        assertEquals(List.of("easy", "hard"), complete(alex, "game pick red "));
        // Flags are offered in long form, in sorted order; after -s --mode= only the mode values
        // that match are offered.
        assertEquals(List.of("--mode", "--silent"), complete(alex, "game score add sam 1 --"));
        assertEquals(List.of("hard"), complete(alex, "game score add sam 1 -s --mode=h"));
        // The first argument of score add offers the online players.
        assertEquals(List.of("alex", "sam"), complete(alex, "game score add "));
    }

    @Test
    void listsVisibleCommandsInHelpAndExplainsIncompleteOnes() {
        List<String> help = run(sam, "help");
        // Help for sam leaves out admin, which he lacks permission for, and ends with a page
        // footer.
        assertEquals("/game - Show the game", help.getFirst());
        assertTrue(help.contains("/game greet <name> [times] - Greet someone"));
        assertFalse(help.stream().anyMatch(line -> line.startsWith("/game admin")));
        assertEquals("Page 1 of 3", help.getLast());
        // Stopping at the score literal names the absent child add and lists the usages under it,
        // one without and one with the flag block.
        assertEquals(List.of("Incomplete command — you're missing add. Usage: /game score add <target> <points>"
                + " | /game score add <target> <points> <__flags__>"), run(alex, "game score"));
    }

    @Test
    void firesPreAndPostEventsAndStopsOnCancel() {
        List<CommandResult> results = new ArrayList<>();
        // The listener cancels any path containing admin and records the result of each
        // post-execute event.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void before(CommandPreExecuteEvent event) {
                event.setCancelled(event.getPath().contains("admin"));
            }

            @EventHandler
            public void after(CommandPostExecuteEvent event) {
                results.add(event.getResult());
            }
        }, plugin);
        // The cancelled admin run sends nothing and records no result; vip still runs, its
        // condition fails, and its post event carries ConditionFailed, so exactly one result is
        // recorded.
        assertEquals(List.of(), run(alex, "game admin"));
        assertEquals(List.of("VIPs only."), run(sam, "game vip"));
        assertEquals(List.of(new CommandResult.ConditionFailed("VIPs only.")), results);
    }

    @Test
    void releasesCooldownsConfirmationsAndSourcesOnDisable() {
        // Leaves a cooldown, a pending confirmation and a cached completion source behind before
        // shutting the server down.
        run(alex, "game daily");
        run(alex, "game wipe");
        complete(alex, "game pick ");
        server.shutdown();
        // Shutdown closed the palette, and the later lines find no pending confirmation and no
        // cooldown.
        assertTrue(bootstrap.palette.closed);
        assertEquals(List.of("You have nothing to confirm."), run(alex, "confirm"));
        assertEquals(List.of("daily reward"), run(alex, "game daily"));
    }
}
