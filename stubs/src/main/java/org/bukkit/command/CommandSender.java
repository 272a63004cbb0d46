/*
 * Stand-in for Bukkit's CommandSender: whoever a command runs as.
 */
package org.bukkit.command;

public interface CommandSender {
}
