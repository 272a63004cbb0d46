/*
 * Stand-in for the CylaNex plug-in's event fired when a PvP event (sumo, brackets, koth, lms) ends.
 */
package ga.cylanex.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PvPEventEndEvent extends Event {
    private final Player winner;
    private final String event;

    public PvPEventEndEvent(Player winner, String event) {
        this.winner = winner;
        this.event = event;
    }

    public Player getWinner() {
        return winner;
    }

    public String getEvent() {
        return event;
    }
}
