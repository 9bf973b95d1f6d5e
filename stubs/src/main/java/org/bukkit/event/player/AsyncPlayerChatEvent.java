// Stand-in, not Bukkit: a player sends a chat line.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerMessageEvent {
   public AsyncPlayerChatEvent(Player player, String message) {
      super(player, message);
   }
}
