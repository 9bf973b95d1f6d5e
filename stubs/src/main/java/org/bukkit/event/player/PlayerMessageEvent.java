// Stand-in, not Bukkit: the part that a chat line and a typed command share; a handler may cancel either.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class PlayerMessageEvent extends PlayerEvent {
   private final String message;
   private boolean cancelled;

   protected PlayerMessageEvent(Player player, String message) {
      super(player);
      this.message = message;
   }

   public String getMessage() {
      return this.message;
   }

   public boolean isCancelled() {
      return this.cancelled;
   }

   public void setCancelled(boolean cancel) {
      this.cancelled = cancel;
   }
}
