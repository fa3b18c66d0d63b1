/* Stand-in for Paper's NamespacedKey, not the real API: a `namespace:key` pair. */
package org.bukkit;

import java.util.regex.Pattern;

public final class NamespacedKey {

    private static final Pattern VALID = Pattern.compile("(?:([a-z0-9_.-]+):)?([a-z0-9_./-]+)");

    final String namespace;
    final String key;

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    /** Parses {@code namespace:key} or a bare key in the {@code minecraft} namespace; null when malformed. */
    public static NamespacedKey fromString(String text) {
        var m = VALID.matcher(text);
        if (!m.matches()) {
            return null;
        }
        return new NamespacedKey(m.group(1) != null ? m.group(1) : "minecraft", m.group(2));
    }
}
