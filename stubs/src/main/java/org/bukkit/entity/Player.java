/*
 * Stand-in for Bukkit's Player: a named player whose messages and commands the server prints.
 */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("to " + name + ": " + message);
    }

    public void performCommand(String command) {
        Bukkit.getServer().dispatchCommand(this, command);
    }
}
