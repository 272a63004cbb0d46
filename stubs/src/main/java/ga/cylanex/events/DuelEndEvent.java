/*
 * Stand-in for the CylaNex plug-in's event fired when a duel ends.
 */
package ga.cylanex.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class DuelEndEvent extends Event {
    private final Player winner;

    public DuelEndEvent(Player winner) {
        this.winner = winner;
    }

    public Player getWinner() {
        return winner;
    }
}
