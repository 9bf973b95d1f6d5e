// Stand-in, not Bukkit: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
   InetSocketAddress getAddress();

   void kickPlayer(String message);

   boolean isOnline();
}
