// Stand-in, not Bukkit: what a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
   private final String name;
   private final String version;
   private final String main;
   private final Map<String, Map<String, Object>> commands;

   @SuppressWarnings("unchecked")
   public PluginDescriptionFile(InputStream stream) {
      Map<String, Object> yaml = (Map<String, Object>)new Yaml().load(stream);
      // A missing name, version or main becomes the text "null" here; Bukkit rejects such a file
      // with InvalidDescriptionException.
      this.name = String.valueOf(yaml.get("name"));
      this.version = String.valueOf(yaml.get("version"));
      this.main = String.valueOf(yaml.get("main"));
      Object commands = yaml.get("commands");
      this.commands = commands instanceof Map ? (Map<String, Map<String, Object>>)commands : Collections.<String, Map<String, Object>>emptyMap();
   }

   public String getName() {
      return this.name;
   }

   public String getVersion() {
      return this.version;
   }

   public String getMain() {
      return this.main;
   }

   public Map<String, Map<String, Object>> getCommands() {
      return this.commands;
   }
}
