// Stand-in, not Bukkit: a task that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
   /**
    * Returns nothing and lets the same runnable be scheduled twice; Bukkit returns a task and
    * throws IllegalStateException on a second schedule.
    */
   public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
      Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
   }

   public void runTaskLater(JavaPlugin plugin, long delay) {
      Bukkit.getScheduler().runTaskLater(plugin, this, delay);
   }
}
