/* Stand-in for Paper's PlayerFishEvent, not the real API: a step of a player's fishing. */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerFishEvent extends Event {

    public enum State {
        CAUGHT_FISH
    }

    private final Player player;
    private final Entity caught;
    private final State state;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        this.player = player;
        this.caught = caught;
        this.state = state;
    }

    public Player getPlayer() {
        return player;
    }

    /** What was hooked, or null. */
    public Entity getCaught() {
        return caught;
    }

    public State getState() {
        return state;
    }
}
