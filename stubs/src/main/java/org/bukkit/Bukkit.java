// Stand-in, not Bukkit: the static entry to the server, with only the members the plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
   private static Server server;

   private Bukkit() {
   }

   /**
    * Replaces any server set before, unlike Bukkit, which throws when a server is already set.
    */
   public static void setServer(Server server) {
      Bukkit.server = server;
   }

   public static Server getServer() {
      return server;
   }

   public static Collection<? extends Player> getOnlinePlayers() {
      return server.getOnlinePlayers();
   }

   public static Logger getLogger() {
      return server.getLogger();
   }

   public static int getPort() {
      return server.getPort();
   }

   public static PluginManager getPluginManager() {
      return server.getPluginManager();
   }

   public static BukkitScheduler getScheduler() {
      return server.getScheduler();
   }
}
