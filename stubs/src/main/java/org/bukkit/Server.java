/*
 * Stand-in for a Bukkit server, with the CylaNex plug-in's part in it: loads the plug-in jars in
 * plugins/, enables them, then fires the CylaNex event that each line typed on standard input names,
 * at 20 ticks a second. When the input ends it runs on until no task is waiting, then stops.
 */
package org.bukkit;

import ga.cylanex.events.DuelEndEvent;
import ga.cylanex.events.PlayerHostEvent;
import ga.cylanex.events.PvPEventEndEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    /** Every line the server printed, each with the tick it happened at. */
    public final List<String> output = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();

    public Server() {
        Bukkit.server = this;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        print((sender instanceof Player player ? player.getName() + ": /" : "console: ") + commandLine);
    }

    public void print(String line) {
        line = "[tick " + scheduler.currentTick + "] " + line;
        output.add(line);
        System.out.println(line);
    }

    /** Enables the plug-in whose plugin.yml the loader holds, with the data folder plugins/<name>/. */
    public void enable(ClassLoader loader, File plugins) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(new File(plugins, (String) description.get("name")));
        plugin.onEnable();
    }

    /** Fires the event of a line: duel <winner>, event <name> <winner> or host <player> <event name>. */
    private void fire(String line) {
        String[] words = line.split(" ");
        pluginManager.callEvent(switch (words[0]) {
            case "duel" -> new DuelEndEvent(new Player(words[1]));
            case "event" -> new PvPEventEndEvent(new Player(words[2]), words[1]);
            case "host" -> new PlayerHostEvent(new Player(words[1]), words[2]);
            default -> throw new IllegalArgumentException(line);
        });
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File plugins = new File("plugins");
        for (File jar : plugins.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), plugins);
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add));
        input.start();
        while (input.isAlive() || !lines.isEmpty() || server.scheduler.hasPendingTasks()) {
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    server.fire(line);
                } catch (RuntimeException e) {
                    server.print("unknown line: " + line);
                }
            }
            server.scheduler.tick();
            Thread.sleep(50);
        }
    }
}
