// Stand-in, not Bukkit: someone who is sent messages and runs commands; what it is sent is printed with its name.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
   private final String name;
   private final StandInServer server;
   // What this sender was sent, in order.
   public final List<String> received = new CopyOnWriteArrayList<String>();

   public StandInSender(String name, StandInServer server) {
      this.name = name;
      this.server = server;
   }

   public void sendMessage(String message) {
      this.received.add(message);
      System.out.println("[" + this.name + "] " + message);
   }

   public String getName() {
      return this.name;
   }

   // An operator has every permission, anyone else none.
   public boolean hasPermission(String permission) {
      return this.server.isOp(this.name);
   }

   protected StandInServer getServer() {
      return this.server;
   }
}
