// Stand-in, not Bukkit: the order in which handlers get an event, LOWEST first.
package org.bukkit.event;

public enum EventPriority {
   LOWEST, NORMAL, HIGHEST
}
