// Stand-in, not Bukkit: a client asks to log in, before it becomes a player; a handler may refuse it.
package org.bukkit.event.player;

import java.net.InetAddress;

public class AsyncPlayerPreLoginEvent {
   private final String name;
   private final InetAddress address;
   private Result result = Result.ALLOWED;
   private String kickMessage = "";

   public AsyncPlayerPreLoginEvent(String name, InetAddress address) {
      this.name = name;
      this.address = address;
   }

   public String getName() {
      return this.name;
   }

   public InetAddress getAddress() {
      return this.address;
   }

   public Result getLoginResult() {
      return this.result;
   }

   public void setLoginResult(Result result) {
      this.result = result;
   }

   public String getKickMessage() {
      return this.kickMessage;
   }

   public void setKickMessage(String kickMessage) {
      this.kickMessage = kickMessage;
   }

   public enum Result {
      ALLOWED, KICK_OTHER
   }
}
