/*
 * Stand-in for the CylaNex plug-in's event fired when someone hosts a PvP event.
 */
package ga.cylanex.events;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;

public class PlayerHostEvent extends Event {
    private final CommandSender host;
    private final String pvpEventName;

    public PlayerHostEvent(CommandSender host, String pvpEventName) {
        this.host = host;
        this.pvpEventName = pvpEventName;
    }

    public CommandSender getHost() {
        return host;
    }

    public String getPvPEventName() {
        return pvpEventName;
    }
}
