// Stand-in, not Bukkit: colour codes in chat text.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatColor {
   private static final char COLOR_CHAR = '\u00a7';

   private ChatColor() {
   }

   // Turns each altColorChar that stands before a colour or format code (0-9, a-f, k-o, r) into the colour character.
   public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
      Matcher matcher = Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", Pattern.CASE_INSENSITIVE).matcher(textToTranslate);
      StringBuffer out = new StringBuffer();
      while (matcher.find()) {
         matcher.appendReplacement(out, COLOR_CHAR + matcher.group(1).toLowerCase());
      }
      matcher.appendTail(out);
      return out.toString();
   }
}
