// Stand-in, not Bukkit: a player logs in, with the host name the client connected to.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
   private final String hostname;

   public PlayerLoginEvent(Player player, String hostname) {
      super(player);
      this.hostname = hostname;
   }

   public String getHostname() {
      return this.hostname;
   }
}
