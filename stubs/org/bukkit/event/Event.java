/* Stand-in for Paper's Event, not the real API: what the server hands to listeners. */
package org.bukkit.event;

public abstract class Event {
}
