// Stand-in, not Bukkit: a configuration kept in a YAML file, read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
   public void save(File file) throws IOException {
      File parent = file.getAbsoluteFile().getParentFile();
      if (parent != null) {
         parent.mkdirs();
      }
      DumperOptions options = new DumperOptions();
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
         new Yaml(options).dump(this.toMap(), writer);
      }
   }

   // A file that is missing gives an empty configuration; one that can't be read is logged and gives an empty one too.
   public static YamlConfiguration loadConfiguration(File file) {
      YamlConfiguration config = new YamlConfiguration();
      if (!file.exists()) {
         return config;
      }
      try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
         Object data = new Yaml().load(reader);
         if (data instanceof Map) {
            config.setAll((Map<?, ?>)data);
         } else if (data != null) {
            throw new IOException("the top level is not a map");
         }
      } catch (Exception e) {
         Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
      }
      return config;
   }
}
