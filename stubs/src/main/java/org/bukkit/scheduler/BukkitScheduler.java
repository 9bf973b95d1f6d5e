// Stand-in, not Bukkit: runs a plugin's tasks; a tick is 50 ms.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitScheduler {
   void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period);

   void runTaskLater(JavaPlugin plugin, Runnable task, long delay);

   void runTask(JavaPlugin plugin, Runnable task);
}
