// Stand-in, not Bukkit: a player played at the stand-in server's console.
package standin;

import java.net.InetSocketAddress;

import org.bukkit.entity.Player;

public class StandInPlayer extends StandInSender implements Player {
   private final InetSocketAddress address;
   private volatile boolean online = true;

   public StandInPlayer(String name, InetSocketAddress address, StandInServer server) {
      super(name, server);
      this.address = address;
   }

   public InetSocketAddress getAddress() {
      return this.address;
   }

   public boolean isOnline() {
      return this.online;
   }

   void setOffline() {
      this.online = false;
   }

   // Takes the player offline as a quit does and prints the reason; as on a server, only from the server thread.
   public void kickPlayer(String message) {
      if (!this.getServer().getScheduler().isServerThread()) {
         throw new IllegalStateException("A player can only be kicked from the server thread");
      }
      if (this.getServer().leave(this, "kicked")) {
         System.out.println("[" + this.getName() + "] kicked: " + message);
      }
   }
}
