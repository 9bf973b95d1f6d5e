// Stand-in, not Bukkit: a client asks for the server-list entry; handlers may change its message of the day.
package org.bukkit.event.server;

import java.net.InetAddress;

public class ServerListPingEvent {
   private final InetAddress address;
   private String motd;

   public ServerListPingEvent(InetAddress address, String motd) {
      this.address = address;
      this.motd = motd;
   }

   public InetAddress getAddress() {
      return this.address;
   }

   public String getMotd() {
      return this.motd;
   }

   public void setMotd(String motd) {
      this.motd = motd;
   }
}
