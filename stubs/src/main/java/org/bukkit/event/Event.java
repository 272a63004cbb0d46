/*
 * Stand-in for Bukkit's Event: what a plugin manager fires to its listeners.
 */
package org.bukkit.event;

public abstract class Event {
}
