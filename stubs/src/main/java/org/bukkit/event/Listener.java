// Stand-in, not Bukkit: a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
