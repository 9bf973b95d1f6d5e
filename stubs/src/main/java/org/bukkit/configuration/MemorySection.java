// Stand-in, not Bukkit: a configuration section kept in memory.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
   private final Map<String, Object> values = new LinkedHashMap<String, Object>();

   public Set<String> getKeys(boolean deep) {
      Set<String> keys = new LinkedHashSet<String>();
      for (Map.Entry<String, Object> entry : this.values.entrySet()) {
         keys.add(entry.getKey());
         if (deep && entry.getValue() instanceof MemorySection) {
            for (String key : ((MemorySection)entry.getValue()).getKeys(true)) {
               keys.add(entry.getKey() + '.' + key);
            }
         }
      }
      return keys;
   }

   public Object get(String path) {
      if (path.isEmpty()) {
         return this;
      }
      // The separator is always '.' here; Bukkit reads it from the configuration's options, where
      // '.' is only the default.
      int dot = path.indexOf('.');
      if (dot < 0) {
         return this.values.get(path);
      }
      Object child = this.values.get(path.substring(0, dot));
      return child instanceof MemorySection ? ((MemorySection)child).get(path.substring(dot + 1)) : null;
   }

   public String getString(String path) {
      Object value = this.get(path);
      return value == null || value instanceof ConfigurationSection ? null : value.toString();
   }

   public long getLong(String path) {
      Object value = this.get(path);
      return value instanceof Number ? ((Number)value).longValue() : 0L;
   }

   public int getInt(String path) {
      Object value = this.get(path);
      return value instanceof Number ? ((Number)value).intValue() : 0;
   }

   public boolean getBoolean(String path) {
      Object value = this.get(path);
      return value instanceof Boolean && (Boolean)value;
   }

   /**
    * Every non-null item is added here by its toString; Bukkit adds only strings and primitive
    * wrappers such as numbers and booleans, so a nested list or map inside the list is dropped
    * there.
    */
   public List<String> getStringList(String path) {
      Object value = this.get(path);
      List<String> list = new ArrayList<String>();
      if (value instanceof List) {
         for (Object item : (List<?>)value) {
            if (item != null) {
               list.add(item.toString());
            }
         }
      }
      return list;
   }

   public ConfigurationSection getConfigurationSection(String path) {
      Object value = this.get(path);
      return value instanceof ConfigurationSection ? (ConfigurationSection)value : null;
   }

   public void set(String path, Object value) {
      int dot = path.indexOf('.');
      if (dot < 0) {
         if (value == null) {
            this.values.remove(path);
         } else {
            this.values.put(path, value);
         }
         return;
      }
      String key = path.substring(0, dot);
      Object child = this.values.get(key);
      if (!(child instanceof MemorySection)) {
         if (value == null) {
            return;
         }
         child = new MemorySection();
         this.values.put(key, child);
      }
      ((MemorySection)child).set(path.substring(dot + 1), value);
   }

   // Takes nested maps, as a YAML parser gives them, as nested sections.
   protected void setAll(Map<?, ?> map) {
      for (Map.Entry<?, ?> entry : map.entrySet()) {
         Object value = entry.getValue();
         if (value instanceof Map) {
            MemorySection child = new MemorySection();
            child.setAll((Map<?, ?>)value);
            value = child;
         }
         this.values.put(String.valueOf(entry.getKey()), value);
      }
   }

   // The section as nested maps, for a YAML writer.
   protected Map<String, Object> toMap() {
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      for (Map.Entry<String, Object> entry : this.values.entrySet()) {
         Object value = entry.getValue();
         map.put(entry.getKey(), value instanceof MemorySection ? ((MemorySection)value).toMap() : value);
      }
      return map;
   }
}
