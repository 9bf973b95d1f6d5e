// Stand-in, not Bukkit: a command together with the plugin that serves it.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
   private final JavaPlugin plugin;

   public PluginCommand(String name, String usage, JavaPlugin plugin) {
      super(name, usage);
      this.plugin = plugin;
   }

   public JavaPlugin getPlugin() {
      return this.plugin;
   }
}
