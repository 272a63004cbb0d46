/*
 * Stand-in for Bukkit's Bukkit class: the static door to the one running server.
 */
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {
    static Server server;
    private static final ConsoleCommandSender console = new ConsoleCommandSender() {};

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }
}
