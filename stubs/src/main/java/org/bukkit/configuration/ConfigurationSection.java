// Stand-in, not Bukkit: values by path, where a dot steps into a child section; the empty path is the section itself.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
   Set<String> getKeys(boolean deep);

   Object get(String path);

   String getString(String path);

   long getLong(String path);

   int getInt(String path);

   boolean getBoolean(String path);

   List<String> getStringList(String path);

   ConfigurationSection getConfigurationSection(String path);

   // A null value removes the path.
   void set(String path, Object value);
}
