/*
 * Runs SPRewards end to end on the test Server. enable writes an optional config.yml and starts
 * the plug-in, and fire raises one CylaNex event and returns the tick-stamped lines printed.
 * enable must run first, since fire uses the server it builds. Each enable starts a new clock at
 * 0, and the expected tick numbers rely on that clock running on across fires.
 */
package cylanex.addon.rewards.strikelisteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ga.cylanex.events.DuelEndEvent;
import ga.cylanex.events.PlayerHostEvent;
import ga.cylanex.events.PvPEventEndEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostEventsTest {
    /**
     * JUnit gives each test a fresh folder, which serves as the server's plugins folder, so no
     * config.yml carries over between tests.
     */
    @TempDir
    Path plugins;
    Server server;

    /** Enables SPRewards as the stand-in server does, with this config.yml in its data folder, if any. */
    void enable(String config) throws Exception {
        server = new Server();
        // With null, nothing is written and saveDefaultConfig copies the jar's config.yml; a
        // written file is kept, because that copy happens only when no file exists.
        if (config != null) {
            Files.createDirectories(plugins.resolve("SPRewards"));
            Files.writeString(plugins.resolve("SPRewards/config.yml"), config);
        }
        // The loader must find plugin.yml, whose name must be SPRewards for the data folder to
        // match the path written above.
        server.enable(getClass().getClassLoader(), plugins.toFile());
    }

    /** Fires the event through the plugin manager, lets the ticks pass and returns what the server printed. */
    List<String> fire(Event event, int ticks) {
        // The returned list is the server's own, so callers read it before the next fire clears
        // it.
        server.output.clear();
        server.getPluginManager().callEvent(event);
        // Each tick first advances the clock and then runs due tasks, so a task with no delay runs
        // one tick later.
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
        return server.output;
    }

    @Test
    void startWritesDefaultConfigAndRegistersHostEvents() throws Exception {
        enable(null);
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(plugins.resolve("SPRewards/config.yml")));
        // A host that is not a player fails HostEvents' cast, which the server reports.
        assertTrue(fire(new PlayerHostEvent(Bukkit.getConsoleSender(), "sumo1"), 0).get(0).contains("ClassCastException"));
    }

    @Test
    void duelRewardsRunEveryCommandAfterTheDelayAndSendTheMessages() throws Exception {
        // Messages go out at once, at tick 0, with & turned into §; the commands run as console
        // after 2 seconds, which is 2 × 20 = 40 ticks.
        enable("""
                rewards:
                  features: {time-rewards-after: 2}
                  duel:
                    normal: {enable: true, reward_commands: [give %winner% diamond, eco give %winner% 100],
                      message: true, winner_message: ['&aWell played %winner%', '&b&lGG']}
                """);
        assertEquals(List.of("[tick 0] to Alice: §aWell played Alice", "[tick 0] to Alice: §b§lGG",
                "[tick 40] console: give Alice diamond", "[tick 40] console: eco give Alice 100"),
                fire(new DuelEndEvent(new Player("Alice")), 40));
    }

    @Test
    void eachPvPEventReadsItsOwnSection() throws Exception {
        // Each pass enables afresh, so the clock restarts at 0 and the same file is rewritten.
        for (String name : List.of("sumo", "brackets", "koth", "lms")) {
            enable("""
                    rewards:
                      events:
                        sumo: {enable: true, reward_commands: [sumo %winner%], message: true, winner_message: ['&esumo']}
                        brackets: {enable: true, reward_commands: [brackets %winner%], message: true, winner_message: ['&ebrackets']}
                        koth: {enable: true, reward_commands: [koth %winner%], message: true, winner_message: ['&ekoth']}
                        lms: {enable: true, reward_commands: [lms %winner%], message: true, winner_message: ['&elms']}
                    """);
            // The name appears in both lines, which shows that the matching section was read; with
            // no delay, the command lands at tick 1.
            assertEquals(List.of("[tick 0] to Eve: §e" + name, "[tick 1] console: " + name + " Eve"),
                    fire(new PvPEventEndEvent(new Player("Eve"), name), 1));
        }
    }

    @Test
    void hostJoinsTheirEventOneSecondLater() throws Exception {
        enable("rewards: {feature: {auto-host-join: true}}");
        // Twenty ticks, or one second, pass before Bob performs /sumo join for sumo1.
        assertEquals(List.of("[tick 20] Bob: /sumo join"), fire(new PlayerHostEvent(new Player("Bob"), "sumo1"), 20));
    }

    @Test
    void offSwitchesStopTheirFeature() throws Exception {
        enable("""
                rewards:
                  duel: {normal: {enable: false, reward_commands: [duel], message: true, winner_message: [won]}}
                  events: {lms: {enable: true, reward_commands: [lms], message: false, winner_message: [won]}}
                """);
        assertEquals(List.of(), fire(new DuelEndEvent(new Player("Alice")), 1));
        // The duel fire left the clock at 1, so this undelayed command runs at tick 2; because
        // message is false, no text is sent.
        assertEquals(List.of("[tick 2] console: lms"), fire(new PvPEventEndEvent(new Player("Alice"), "lms"), 1));
        assertEquals(List.of(), fire(new PlayerHostEvent(new Player("Bob"), "lms1"), 20));
    }

    @Test
    void randomModeRunsOneEntryAndNeedsOne() throws Exception {
        // koth sets random with no reward_commands, and an absent list reads as empty.
        enable("""
                rewards:
                  duel: {normal: {enable: true, random: true, reward_commands: [a %winner%, b %winner%, c %winner%]}}
                  events: {koth: {enable: true, random: true}}
                """);
        // An empty list throws; the server reports it and goes on.
        assertEquals(List.of("[tick 0] error: java.lang.IllegalArgumentException: bound must be positive"),
                fire(new PvPEventEndEvent(new Player("Alice"), "koth"), 0));
        // The koth fire used no ticks, so the command chosen here runs at tick 1.
        List<String> output = fire(new DuelEndEvent(new Player("Alice")), 1);
        assertEquals(1, output.size());
        assertTrue(List.of("[tick 1] console: a Alice", "[tick 1] console: b Alice", "[tick 1] console: c Alice").contains(output.get(0)));
    }

    @Test
    void eventRewardsMatchExactNamesWhileHostJoinMatchesPrefixes() throws Exception {
        enable("rewards: {feature: {auto-host-join: true}, events: {sumo: {enable: true, reward_commands: [sumo]}}}");
        // Matching is exact and case-sensitive, so neither Sumo nor sumo2 reaches the sumo
        // section.
        assertEquals(List.of(), fire(new PvPEventEndEvent(new Player("Eve"), "Sumo"), 1));
        assertEquals(List.of(), fire(new PvPEventEndEvent(new Player("Eve"), "sumo2"), 1));
        // Two one-tick fires left the clock at 2, so the 20-tick join lands at 22.
        assertEquals(List.of("[tick 22] Bob: /brackets join"), fire(new PlayerHostEvent(new Player("Bob"), "brackets2"), 20));
    }
}
