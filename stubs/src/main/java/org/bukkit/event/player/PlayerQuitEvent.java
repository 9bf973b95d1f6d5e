// Stand-in, not Bukkit: a player leaves or is kicked.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
   public PlayerQuitEvent(Player player) {
      super(player);
   }
}
