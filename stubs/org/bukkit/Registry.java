/* Stand-in for Paper's Registry, not the real API: looks server content up by key. */
package org.bukkit;

import java.util.Locale;

public interface Registry<T> {

    /** Sounds by key: {@code minecraft:entity.player.levelup} is {@link Sound#ENTITY_PLAYER_LEVELUP}. */
    Registry<Sound> SOUND_EVENT = key -> {
        for (Sound sound : Sound.values()) {
            if (key.namespace.equals("minecraft") && sound.name().equals(key.key.replace('.', '_').toUpperCase(Locale.ROOT))) {
                return sound;
            }
        }
        return null;
    };

    T get(NamespacedKey key);
}
