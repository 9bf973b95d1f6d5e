// Stand-in, not Bukkit: a player types a command (the message starts with '/'), before it runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerMessageEvent {
   public PlayerCommandPreprocessEvent(Player player, String message) {
      super(player, message);
   }
}
