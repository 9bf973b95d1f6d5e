// Stand-in, not Bukkit: the base of a plugin that the server loads from a jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
   private PluginDescriptionFile description;
   private File dataFolder;
   private URLClassLoader classLoader;
   private FileConfiguration config;
   private volatile boolean enabled;

   // Called by the server that loads the plugin, before anything else.
   public final void init(PluginDescriptionFile description, File dataFolder, URLClassLoader classLoader) {
      this.description = description;
      this.dataFolder = dataFolder;
      this.classLoader = classLoader;
   }

   public void onEnable() {
   }

   public void onDisable() {
   }

   public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
      return false;
   }

   public final PluginDescriptionFile getDescription() {
      return this.description;
   }

   public final File getDataFolder() {
      return this.dataFolder;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   // config.yml in the data folder, read once.
   public FileConfiguration getConfig() {
      if (this.config == null) {
         this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
      }
      return this.config;
   }

   // Copies a file that the plugin's jar holds into the data folder, unless it is there already and replace is false.
   public void saveResource(String resourcePath, boolean replace) {
      if (resourcePath == null || resourcePath.isEmpty()) {
         throw new IllegalArgumentException("ResourcePath cannot be null or empty");
      }
      String path = resourcePath.replace('\\', '/');
      URL resource = this.classLoader.findResource(path);
      if (resource == null) {
         throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
      }
      File out = new File(this.dataFolder, path);
      if (out.exists() && !replace) {
         return;
      }
      out.getParentFile().mkdirs();
      try (InputStream in = resource.openStream()) {
         Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
         Bukkit.getLogger().log(Level.SEVERE, "Could not save " + path + " to " + out, e);
      }
   }
}
