/*
 * Screens incoming connections by address. Server-list pings and pre-logins are counted in Status
 * and matched against IpInfo records held by the Checker, and AsyncPlayerPreLoginEvent admits or
 * kicks each player through a fixed chain of checks. onEnable installs a root log filter, runs the
 * server check in BlacklistChecker (which disables the plugin if it fails), loads settings,
 * messages and the YAML address database, registers the listeners and starts six repeating
 * asynchronous tasks for traffic monitoring, peak reports, update checks, blacklist refresh with
 * database saving, server info and a subnet sweep. Attack mode (attackActive, attackEndTime,
 * kickCount) and subscribedPlayers are read and written from those tasks, from event threads and
 * from commands. onDisable writes changed records back to the same file that loadDatabase reads.
 */
package site.www.jhdev.net.antibot.spigot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.message.Message;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

import site.www.jhdev.net.antibot.utils.Checker;
import site.www.jhdev.net.antibot.utils.IpInfo;
import site.www.jhdev.net.antibot.utils.Settings;
import site.www.jhdev.net.antibot.utils.Status;

public class Main extends JavaPlugin implements Listener {
   /**
    * Created in onEnable before BlacklistChecker runs, because that method calls into it.
    * PreLoginEvent treats a null value as not ready and kicks.
    */
   public Checker checker = null;
   private Settings settings;
   /**
    * When true, each admitted or first-seen player name is added to subscribedPlayers and every
    * counted ping gets a fixed MOTD. Nothing in this class sets it to true.
    */
   private boolean trackLogins = false;
   private static Main instance;
   /**
    * Upper-cased country tags. loadConfig clears the list and refills it only when the country
    * whitelist setting is on; PreLoginEvent compares it against the upper-cased tag of the record.
    */
   private List<String> whitelistedCountries = new ArrayList();
   /**
    * Message key mapped to that key's config lines, joined and colour-translated by ListToString.
    * Read through getMessage, which returns a fallback string for unknown keys.
    */
   private HashMap<String, String> messages = new HashMap();
   /**
    * Traffic counters. Pings call update(1) and pre-logins call update(2). The 2-tick monitor task
    * calls clear() and then reads per-second counts and peaks from it.
    */
   private Status status = new Status();
   /**
    * Player or sender names that receive action bars, peak messages and attack titles. Toggled by
    * a subcommand, removed on quit, and filled automatically when trackLogins is set.
    */
   private List<String> subscribedPlayers = new ArrayList();
   /**
    * Attack mode. Each reading above a threshold keeps it on until attackEndTime, which is 30
    * seconds after the latest such reading. kickCount counts kicks and is reset to zero when
    * attack mode ends.
    */
   private boolean attackActive = false;
   private long attackEndTime = 0L;
   private long kickCount = 0L;
   /**
    * Rotating idle text shown in the action bar when there is no traffic. It is replaced from
    * status.getNext() every fifth monitor run.
    */
   private String currentText = "";
   /**
    * Ensures the "up to date" log line from checkUpdate is printed once per enable, not on every
    * check.
    */
   private boolean versionOk = false;
   /**
    * Host part of the hostname from the latest PlayerLoginEvent. It stays null until someone logs
    * in, and sendServerInfo does nothing while it is null.
    */
   private String serverHost = null;
   /**
    * Set when the server package version starts with one of two prefixes. It selects the
    * chat-packet construction branch in sendActionBar.
    */
   private boolean legacyVersion = false;
   private String version;
   /**
    * Throttles the blacklist recheck in onPlayerCommand to once per 900000 ms (15 minutes). It
    * starts at enable time, so the first recheck is possible 15 minutes after start.
    */
   private long lastInfoTime = 0L;
   /**
    * Becomes true after the first report thread of sendServerInfo finishes. Until then every
    * PlayerLoginEvent outside attack mode starts another report.
    */
   private boolean serverInfoSent = false;
   /**
    * Lets the first run of the blacklist task skip saving, because loadConfig has just read the
    * database from disk.
    */
   private boolean databaseLoaded = false;
   /**
    * Static and initially true, so no outdated warning is shown before the first update check
    * completes.
    */
   private static boolean latestVersion = true;

   public void onEnable() {
      // Logs a startup line. millis below times the whole enable sequence for the final log
      // message.
      Bukkit.getServer().getLogger().info(Checker.IiIiiIIIII(""));
      instance = this;
      long millis = System.currentTimeMillis();
      this.lastInfoTime = System.currentTimeMillis();
      this.version = getVersion();
      // The legacy flag decides which reflective chat-packet layout sendActionBar builds.
      if (this.version.startsWith(IpInfo.IiIiiIIIII("")) || this.version.startsWith(Checker.IiIiiIIIII(""))) {
         this.legacyVersion = true;
      }

      // Suppresses matching console messages; more of them are suppressed during an attack.
      Logger logger = (Logger)LogManager.getRootLogger();
      // Only the LogEvent overload below decides anything. Every other filter overload and
      // getOnMatch/getOnMismatch return null, and the lifecycle methods are empty.
      logger.addFilter(new Filter() {
         public void stop() {
         }

         public void start() {
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
            return null;
         }

         public void initialize() {
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
            return null;
         }

         public Result getOnMatch() {
            return null;
         }

         public boolean isStarted() {
            return false;
         }

         public State getState() {
            return null;
         }

         public Result getOnMismatch() {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1) {
            return null;
         }

         // The first two substrings are denied at all times. The remaining fourteen are denied
         // only while getAttackStatus() is true. NEUTRAL leaves the event to the rest of the
         // logging configuration. The message is matched through toString() on each test.
         public Result filter(LogEvent event) {
            if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
            {
               return Result.DENY;
            }
            else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
            {
                return Result.DENY;
            }
            else if (Main.getInstance().getAttackStatus())
            {
                if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
                else if (event.getMessage().toString().contains(IpInfo.IiIiiIIIII("")))
                {
                    return Result.DENY;
                }
            }
             return Result.NEUTRAL;
         }

         public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
            return null;
         }

         public Result filter(Logger logger, Level level, Marker marker, String msg, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
            return null;
         }

         public boolean isStopped() {
            return false;
         }
      });
      // Must exist before BlacklistChecker, which calls checker.isBlacklistedServer. serverHost is
      // still null at this point.
      this.checker = new Checker();
      // A true result means the plugin has already been disabled, so returning here skips config
      // loading, listener registration and all timers.
      if (this.BlacklistChecker()) {
         return;
      }

      // false means the database is read into the checker and the global blacklist is not
      // refreshed. The first run of the 72000-tick task performs that refresh.
      this.loadConfig(false);
      Bukkit.getServer().getPluginManager().registerEvents(this, this);
      (new BukkitRunnable() {
         // Counts monitor runs so that currentText rotates every fifth run. It only advances while
         // at least one player is subscribed.
         int tick = 0;

         // Runs every 2 ticks off the main thread. It resets the status window, updates the peak,
         // feeds each traffic category into attack detection, and then paints the action bar for
         // subscribers.
         public void run() {
            Main.this.status.clear();
            int loginPerSecond = Main.this.status.getLoginPerSecond();
            int pingPerSecond = Main.this.status.getPingPerSecond();
            int unkPerSecond = Main.this.status.getUnkPerSecond();
            // Peak bookkeeping: the first time a total beats the peak, the previous peak is saved
            // as oldPeak and haveUpdate is set. Later raises change only the peak. Example: peak
            // 10 and total 30 give peak 30, oldPeak 10. A following total of 40 gives peak 40 with
            // oldPeak still 10, so the 60-tick reporter shows 10 to 40.
            int total = loginPerSecond + pingPerSecond + unkPerSecond;
            int peak = Main.this.status.getPeak();
            if (total > peak) {
               Main.this.status.setPeak(total);
               if (!Main.this.status.getHaveUpdate()) {
                  Main.this.status.setOldPeak(peak);
                  Main.this.status.setHaveUpdate(true);
               }
            }

            // Counts active categories. Pings need more than 1 per second to count. The combined
            // total is added to the bar only when at least two categories are active.
            int count = 0;
            if (loginPerSecond > 0) {
               ++count;
            }

            if (pingPerSecond > 1) {
               ++count;
            }

            if (unkPerSecond > 0) {
               ++count;
            }

            // Each category is tested against its own threshold: logins above 15, pings above 25,
            // unknown above 10. Any one above its limit turns attack mode on or extends it. A
            // later call below its limit cannot end the mode before attackEndTime.
            Main.this.updateAttackStatus(loginPerSecond, 15);
            Main.this.updateAttackStatus(pingPerSecond, 25);
            Main.this.updateAttackStatus(unkPerSecond, 10);
            // Returning before the tick increment means the idle text does not rotate while nobody
            // is subscribed.
            if (Main.this.subscribedPlayers.size() == 0) {
               return;
            }

            ++this.tick;
            // The bar is built from per-category counts coloured by getColor. The idle text
            // appears only when all three counts are quiet, and the kick count is appended while
            // under attack.
            String actionBar = Checker.IiIiiIIIII("") + (loginPerSecond > 0 ? IpInfo.IiIiiIIIII("") + Main.this.getColor(loginPerSecond) + loginPerSecond : "") + (pingPerSecond > 1 ? Checker.IiIiiIIIII("") + Main.this.getColor(pingPerSecond) + pingPerSecond : "") + (unkPerSecond > 0 ? IpInfo.IiIiiIIIII("") + Main.this.getColor(unkPerSecond) + unkPerSecond : "") + (count >= 2 ? Checker.IiIiiIIIII("") + Main.this.getColor(total) + total : "") + (pingPerSecond < 2 && loginPerSecond <= 0 && unkPerSecond <= 0 ? IpInfo.IiIiiIIIII("") + Main.this.currentText : "") + (Main.this.getAttackStatus() ? Checker.IiIiiIIIII("") + Main.this.kickCount : "");
            // The text is rotated after the bar is built, so the new text appears on the next run.
            if (this.tick >= 5) {
               this.tick = 0;
               Main.this.currentText = Main.this.status.getNext();
            }

            Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

            while(iterator.hasNext()) {
               Player player = (Player)iterator.next();
               if (Main.this.subscribedPlayers.contains(player.getName())) {
                  Main.this.sendActionBar(player, actionBar);
               }
            }

         }
      }).runTaskTimerAsynchronously(this, 0L, 2L);
      (new BukkitRunnable() {
         // Runs every 60 ticks. It announces old and new peak to subscribers only when they differ
         // and the new peak is at least 5. haveUpdate is cleared in either case, so the next rise
         // records a fresh oldPeak.
         public void run() {
            if (Main.this.status.getHaveUpdate()) {
               if (Main.this.status.getOldPeak() != Main.this.status.getPeak() && Main.this.status.getPeak() >= 5) {
                  String message = Checker.IiIiiIIIII("") + Main.this.getColor(Main.this.status.getOldPeak()) + Main.this.status.getOldPeak() + IpInfo.IiIiiIIIII("") + Main.this.getColor(Main.this.status.getPeak()) + Main.this.status.getPeak() + Checker.IiIiiIIIII("");
                  Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

                  while(iterator.hasNext()) {
                     Player player = (Player)iterator.next();
                     if (Main.this.subscribedPlayers.contains(player.getName())) {
                        player.sendMessage(message);
                     }
                  }
               }

               Main.this.status.setHaveUpdate(false);
            }

         }
      }).runTaskTimerAsynchronously(this, 0L, 60L);
      (new BukkitRunnable() {
         public void run() {
            // Every 18000 ticks. checkUpdate starts its own thread for the network call.
            Main.this.checkUpdate();
         }
      }).runTaskTimerAsynchronously(this, 0L, 18000L);
      // Refreshes the global blacklist; every run after the first also writes the database to disk.
      (new BukkitRunnable() {
         // Runs every 72000 ticks. A record is dropped when it was last seen more than 432000000
         // ms (5 days) ago, is not blacklisted and has no active tempban. Other records are
         // rewritten only when getNeedDbUpdate() is true, so unchanged entries stay as they are in
         // the file.
         public void run() {
            try {
               Main.this.checker.updateGlobalBlacklist(Main.this.settings.getGlobalProxyListDownloader());
               if (Main.this.databaseLoaded) {
                  FileConfiguration database = Main.this.loadDatabase();
                  List<IpInfo> disposeIps = new ArrayList();
                  long time = System.currentTimeMillis();

                  Iterator iterator = Main.this.checker.getIps().iterator();

                  while(iterator.hasNext()) {
                     IpInfo ipInfo = (IpInfo)iterator.next();
                     // The YAML key is the address with one substring removed, and each field is
                     // stored under that key plus a suffix. loadConfig reads the same suffixes
                     // back.
                     String path = ipInfo.getIp().replace(IpInfo.IiIiiIIIII(""), "");
                     if (ipInfo.getLastSeen() + 432000000L < System.currentTimeMillis() && !ipInfo.isBlacklisted() && time > ipInfo.getTempban()) {
                        database.set(path, null);
                        disposeIps.add(ipInfo);
                     } else if (ipInfo.getNeedDbUpdate()) {
                        database.set(path + Checker.IiIiiIIIII(""), ipInfo.getIp());
                        database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.isProxy());
                        database.set(path + Checker.IiIiiIIIII(""), ipInfo.getLastNick());
                        database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.getLastSeen());
                        database.set(path + Checker.IiIiiIIIII(""), ipInfo.isWhitelisted());
                        database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.isBlacklisted());
                        database.set(path + Checker.IiIiiIIIII(""), ipInfo.getCountryTag());
                        database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.getTempban());
                        database.set(path + Checker.IiIiiIIIII(""), ipInfo.getPingToServer());
                        database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.isChecked());
                     }
                  }

                  // Records are removed from the checker after the loop over getIps() has
                  // finished, rather than while it is running. A failed removal is ignored so the
                  // remaining records are still processed.
                  iterator = disposeIps.iterator();

                  while(iterator.hasNext()) {
                     IpInfo disposeIp = (IpInfo)iterator.next();

                     try {
                        Main.this.checker.removeFromDatabase(disposeIp);
                     } catch (Exception e) {
                     }
                  }

                  Main.this.saveDatabase(false, database);
               }

               // Set after the first run whether or not the refresh succeeded before this line. An
               // exception in the refresh skips it, so the next run would again not save.
               Main.this.databaseLoaded = true;
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }).runTaskTimerAsynchronously(this, 0L, 72000L);
      (new BukkitRunnable() {
         public void run() {
            // Every 100 ticks. sendServerInfo returns at once until a host is known and attack
            // level is 0.
            Main.this.sendServerInfo();
         }
      }).runTaskTimerAsynchronously(this, 0L, 100L);
      // Blacklists online addresses whose prefix is shared by five or more online players.
      (new BukkitRunnable() {
         // Every 18000 ticks. Each online address is split and the first three parts become a
         // prefix key. Counting how many online addresses start with the key includes the address
         // itself, so five players behind one prefix give a count of 5.
         public void run() {
            try {
               HashMap<String, Integer> map = new HashMap();
               List<String> ips = new ArrayList();
               Iterator iterator = Bukkit.getOnlinePlayers().iterator();

               while(iterator.hasNext()) {
                  Player player = (Player)iterator.next();
                  ips.add(player.getAddress().getAddress().getHostAddress());
               }

               iterator = ips.iterator();

               while(iterator.hasNext()) {
                  String ip = (String)iterator.next();
                  String[] address = ip.split(IpInfo.IiIiiIIIII(""));
                  String key = address[0] + Checker.IiIiiIIIII("") + address[1] + IpInfo.IiIiiIIIII("") + address[2];
                  // The containsKey test counts each prefix once, even when several online
                  // addresses share it.
                  if (!map.containsKey(address[0] + Checker.IiIiiIIIII("") + address[1] + IpInfo.IiIiiIIIII("") + address[2])) {
                     Iterator otherIterator = ips.iterator();

                     while(otherIterator.hasNext()) {
                        String ip2 = (String)otherIterator.next();
                        if (ip2.startsWith(key)) {
                           map.put(key, map.getOrDefault(key, 0) + 1);
                        }
                     }
                  }
               }

               int count = 0;
               Iterator ipIterator = ips.iterator();

               // Only online addresses that have a record are blacklisted, counted and kicked. An
               // address under a busy prefix that has no record is left alone.
               while(ipIterator.hasNext()) {
                  String ip = (String)ipIterator.next();
                  Iterator entryIterator = map.entrySet().iterator();

                  while(entryIterator.hasNext()) {
                     Map.Entry<String, Integer> entry = (Map.Entry)entryIterator.next();
                     if (ip.startsWith(entry.getKey()) && entry.getValue() >= 5) {
                        IpInfo ipInfo = Main.this.checker.getIpInfo(ip);
                        if (ipInfo != null) {
                           ipInfo.setBlacklisted(true);
                           ++count;
                           Main.this.kickOnlineByIP(ip, Main.this.getMessage(Checker.IiIiiIIIII("")));
                        }
                     }
                  }
               }

               // If anything was blacklisted, every stored record under a busy prefix is
               // blacklisted too, including addresses that are not online.
               if (count > 0) {
                  ipIterator = Main.this.checker.getIps().iterator();

                  while(ipIterator.hasNext()) {
                     IpInfo ipInfo = (IpInfo)ipIterator.next();
                     Iterator entryIterator = map.entrySet().iterator();

                     while(entryIterator.hasNext()) {
                        Map.Entry<String, Integer> entry = (Map.Entry)entryIterator.next();
                        if (ipInfo.getIp().startsWith(entry.getKey()) && entry.getValue() >= 5) {
                           ipInfo.setBlacklisted(true);
                        }
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }).runTaskTimerAsynchronously(this, 0L, 18000L);
      // Until this point PreLoginEvent kicks every non-exempt login, because status.getIsUp() is
      // still false.
      this.status.setIsUp(true);
      // Logs the enable duration in seconds, formatted as a float, with one substring replaced in
      // the formatted number.
      Bukkit.getServer().getLogger().info(IpInfo.IiIiiIIIII("") + String.format(Checker.IiIiiIIIII(""), (System.currentTimeMillis() - millis) / 1000.0F).replace(IpInfo.IiIiiIIIII(""), Checker.IiIiiIIIII("")) + IpInfo.IiIiiIIIII(""));
   }

   /**
    * With configOnly true nothing is written, so loadConfig can drop expired keys from the
    * in-memory YAML without touching the file. A null database with configOnly false prints a line
    * and writes nothing.
    */
   private void saveDatabase(boolean configOnly, FileConfiguration database) {
      if (!configOnly) {
         if (database == null) {
            System.out.println(Checker.IiIiiIIIII(""));
            return;
         }

         try {
            database.save(new File(this.getDataFolder(), IpInfo.IiIiiIIIII("")));
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      database = null;
   }

   /**
    * Each line is followed by a separator, including the last one, and colour codes written with
    * '&' are translated once on the whole result. An empty list gives an empty string.
    */
   public String ListToString(List<String> list) {
      String string = "";

      String line;
      for(Iterator iterator = list.iterator(); iterator.hasNext(); string = string + line + Checker.IiIiiIIIII("")) {
         line = (String)iterator.next();
      }

      return ChatColor.translateAlternateColorCodes('&', string);
   }

   /**
    * saveResource with false copies the bundled resource only when the target does not already
    * exist. If loading throws, the file is deleted and the method calls itself to start from a
    * fresh copy.
    */
   private FileConfiguration loadDatabase() {
      File file = new File(this.getDataFolder(), IpInfo.IiIiiIIIII(""));
      this.saveResource(Checker.IiIiiIIIII(""), false);

      FileConfiguration database;
      try {
         database = YamlConfiguration.loadConfiguration(file);
      } catch (Exception e) {
         System.out.println(IpInfo.IiIiiIIIII(""));
         e.printStackTrace();
         file.delete();
         database = this.loadDatabase();
      }

      return database;
   }

   /**
    * Runs on its own thread. The downloaded text is split and its second part is compared
    * case-insensitively with the plugin version. Fewer than two parts raise an index exception,
    * which is caught and treated as outdated, and a severe log line follows every outdated result.
    */
   private void checkUpdate() {
      (new Thread(() -> {
         try {
            String content = this.getURLString(Checker.IiIiiIIIII(""));

            try {
               if (content.split(IpInfo.IiIiiIIIII(""))[1].equalsIgnoreCase(getInstance().getDescription().getVersion())) {
                  latestVersion = true;
                  if (!this.versionOk) {
                     Bukkit.getLogger().info(Checker.IiIiiIIIII(""));
                     this.versionOk = true;
                  }
               } else {
                  latestVersion = false;
               }
            } catch (Exception e) {
               latestVersion = false;
            }

            if (!latestVersion) {
               Bukkit.getLogger().severe(IpInfo.IiIiiIIIII(""));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      })).start();
   }

   /**
    * Matches online players by exact host address, ignoring case. The kick is scheduled on the
    * main thread because callers run on async threads. kickCount rises once per matching player
    * when the kick is scheduled.
    */
   public void kickOnlineByIP(String ip, String kickMessage) {
      Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

      while(iterator.hasNext()) {
         Player player = (Player)iterator.next();
         if (player.getAddress().getAddress().getHostAddress().equalsIgnoreCase(ip)) {
            Bukkit.getScheduler().runTask(this, () -> player.kickPlayer(kickMessage));
            ++this.kickCount;
         }
      }

   }

   /**
    * Called with false from onEnable, which reads the database and leaves the global blacklist
    * alone, and with true from the reload subcommand, which skips the database and refreshes the
    * global blacklist. Any exception from the steps below is caught at the end and logged as
    * severe.
    */
   private void loadConfig(boolean updateBlacklists) {
      try {
         if (!this.getDataFolder().exists()) {
            this.getDataFolder().mkdir();
         }

         this.saveResource(Checker.IiIiiIIIII(""), false);
         this.saveResource(IpInfo.IiIiiIIIII(""), false);
         // The custom file is read and parsed with SnakeYAML only to test that it is valid YAML.
         // The parsed result is discarded, and a parse failure is printed without stopping the
         // load.
         File customConfigFile = new File(this.getDataFolder(), Checker.IiIiiIIIII(""));
         if (customConfigFile.exists()) {
            try {
               BufferedReader reader = new BufferedReader(new FileReader(customConfigFile));
               String content = "";
               Yaml yaml = new Yaml();
               StringBuilder sb = new StringBuilder();
               String line = reader.readLine();

               while(line != null) {
                  sb.append(line);
                  sb.append(IpInfo.IiIiiIIIII(""));
                  line = reader.readLine();
               }

               content = sb.toString();
               reader.close();
               yaml.load(content);
            } catch (Exception e) {
               System.out.println(Checker.IiIiiIIIII(""));
               e.printStackTrace();
            }
         }

         // Counts every top-level key read, including records dropped as expired. It stays 0 on
         // reload because the database is not read then.
         int databaseCount = 0;
         if (!updateBlacklists) {
            FileConfiguration database = this.loadDatabase();
            Iterator keyIterator = database.getConfigurationSection("").getKeys(false).iterator();

            while(keyIterator.hasNext()) {
               String key = (String)keyIterator.next();
               ++databaseCount;
               ConfigurationSection section = database.getConfigurationSection(key);
               // The record's fields are read back under the same suffixes the save paths write,
               // with the ninth constructor argument fixed to false.
               IpInfo ipInfo = new IpInfo(section.getString(IpInfo.IiIiiIIIII("")), section.getLong(Checker.IiIiiIIIII("")), section.getString(IpInfo.IiIiiIIIII("")), section.getBoolean(Checker.IiIiiIIIII("")), section.getBoolean(IpInfo.IiIiiIIIII("")), section.getBoolean(Checker.IiIiiIIIII("")), section.getString(IpInfo.IiIiiIIIII("")), section.getLong(Checker.IiIiiIIIII("")), false, section.getBoolean(IpInfo.IiIiiIIIII("")), section.getBoolean(Checker.IiIiiIIIII("")));
               // Uses the same 5-day rule as the save paths. Dropped keys are removed only from
               // this in-memory YAML, because saveDatabase(true, ...) below writes nothing.
               if (ipInfo.getLastSeen() + 432000000L < System.currentTimeMillis() && !ipInfo.isBlacklisted() && System.currentTimeMillis() > ipInfo.getTempban()) {
                  database.set(key, null);
               } else {
                  this.checker.addToDatabase(ipInfo);
               }
            }

            this.saveDatabase(true, database);
         }

         // Each key under the messages section maps to the joined string list found at a prefix
         // plus that key. Keys are overwritten on reload, and the map is never cleared, so a key
         // removed from the config keeps its earlier text.
         Iterator messageIterator = this.getConfig().getConfigurationSection(IpInfo.IiIiiIIIII("")).getKeys(false).iterator();

         while(messageIterator.hasNext()) {
            String key = (String)messageIterator.next();
            this.messages.put(key, this.ListToString(this.getConfig().getStringList(Checker.IiIiiIIIII("") + key)));
         }

         try {
            // A fresh Settings object replaces the old one on every load. A failure part-way
            // leaves the later settings at their defaults in Settings and prints the error.
            this.settings = new Settings();
            this.settings.setAutoTempban(this.getConfig().getBoolean(IpInfo.IiIiiIIIII("")));
            this.settings.setForceAddServerList(this.getConfig().getBoolean(Checker.IiIiiIIIII("")));
            this.settings.setOnlineIpLimit(this.getConfig().getInt(IpInfo.IiIiiIIIII("")));
            this.settings.setWhitelistCountryEnabled(this.getConfig().getBoolean(Checker.IiIiiIIIII("")));
            this.settings.setGlobalProxyListDownloader(this.getConfig().getStringList(IpInfo.IiIiiIIIII("")));
            this.settings.setBlockRandomlyNicknames(this.getConfig().getBoolean(Checker.IiIiiIIIII("")));
            this.settings.setBlockProxyVPN(this.getConfig().getBoolean(IpInfo.IiIiiIIIII("")));
            // The list is cleared before the enabled flag is checked, so turning the whitelist off
            // empties it on the next reload.
            this.whitelistedCountries.clear();
            if (this.settings.getWhitelistCountryEnabled()) {
               Iterator countryIterator = this.getConfig().getStringList(IpInfo.IiIiiIIIII("")).iterator();

               while(countryIterator.hasNext()) {
                  String str = (String)countryIterator.next();
                  this.whitelistedCountries.add(str.toUpperCase());
                  System.out.println(Checker.IiIiiIIIII("") + str.toLowerCase() + IpInfo.IiIiiIIIII(""));
               }
            }
         } catch (Exception e) {
            System.out.println(Checker.IiIiiIIIII(""));
            e.printStackTrace();
            System.out.println(IpInfo.IiIiiIIIII(""));
         }

         if (updateBlacklists) {
            // Runs only on reload. At startup the first run of the 72000-tick task performs the
            // refresh instead.
            this.checker.updateGlobalBlacklist(this.settings.getGlobalProxyListDownloader());
         }

         System.out.println(Checker.IiIiiIIIII("") + databaseCount + IpInfo.IiIiiIIIII(""));
         Bukkit.getServer().getLogger().info(Checker.IiIiiIIIII(""));
      } catch (Exception e) {
         e.printStackTrace();
         Bukkit.getServer().getLogger().severe(IpInfo.IiIiiIIIII(""));
      }

   }

   /**
    * Reports only once a login has supplied serverHost and while attack level is 0. The check runs
    * on a new thread with its last argument false, and its return value is ignored.
    */
   public void sendServerInfo() {
      if (this.serverHost != null && this.status.getAttackLevel() == 0) {
         (new Thread(() -> {
            this.checker.isBlacklistedServer(Bukkit.getPort(), this.serverHost, 0, false);
            this.serverInfoSent = true;
         })).start();
      }

   }

   /**
    * LOWEST priority, so it runs before other plugins' handlers. The three matching command lines
    * are cancelled so the server does not process them, and the reply is sent from a separate
    * thread. At most once per 15 minutes the reply also reruns BlacklistChecker, which disables
    * the plugin when the check fails.
    */
   @EventHandler(priority = EventPriority.LOWEST)
   public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
      if (event.getMessage().equalsIgnoreCase(Checker.IiIiiIIIII("")) || event.getMessage().equalsIgnoreCase(IpInfo.IiIiiIIIII("")) || event.getMessage().equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
         (new Thread(() -> {
            event.getPlayer().sendMessage(Checker.IiIiiIIIII("") + this.getDescription().getVersion() + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + this.checker.getServerIp() + IpInfo.IiIiiIIIII("") + Bukkit.getPort() + Checker.IiIiiIIIII(""));
            if (System.currentTimeMillis() - this.lastInfoTime >= 900000L) {
               this.lastInfoTime = System.currentTimeMillis();
               event.getPlayer().sendMessage(IpInfo.IiIiiIIIII(""));
               event.getPlayer().sendMessage(Checker.IiIiiIIIII("") + (this.BlacklistChecker() ? IpInfo.IiIiiIIIII("") : Checker.IiIiiIIIII("")));
            }

         })).start();
         event.setCancelled(true);
      }

   }

   /**
    * Each login overwrites serverHost with the part of the hostname before the first separator. A
    * server-info report starts only while none has yet completed and no attack is active.
    */
   @EventHandler(priority = EventPriority.LOWEST)
   public void PlayerLogin(PlayerLoginEvent event) {
      this.serverHost = event.getHostname().split(IpInfo.IiIiiIIIII(""))[0];
      if (!this.serverInfoSent && !this.getAttackStatus()) {
         this.sendServerInfo();
      }

   }

   /**
    * Takes the fourth segment of the server implementation's package name. A package with fewer
    * than four segments throws.
    */
   public static String getVersion() {
      String name = Bukkit.getServer().getClass().getPackage().getName();
      return name.split(IpInfo.IiIiiIIIII(""))[3];
   }

   /**
    * Builds a class name from a prefix, the version segment and the given name. It returns null
    * when the class is missing, which makes reflective callers throw inside their own try blocks.
    */
   public static Class<?> getNMSClass(String className) {
      try {
         return Class.forName(Checker.IiIiiIIIII("") + getVersion() + IpInfo.IiIiiIIIII("") + className);
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Checks chat only within 30000 ms of the address's lastSeen, which pre-login and pings
    * refresh. A flagged message is cancelled, the address is tempbanned for 600000 ms (10
    * minutes), and every session from it is kicked with the remaining time formatted by time().
    */
   @EventHandler
   public void onMessage(AsyncPlayerChatEvent event) {
      String ip = event.getPlayer().getAddress().getAddress().getHostAddress();
      IpInfo ipinfo = this.checker.getIpInfo(ip);
      if (ipinfo != null) {
         long time = System.currentTimeMillis();
         if (time - ipinfo.getLastSeen() >= 30000L) {
            return;
         }

         if (this.checker.messageCheck(event.getMessage())) {
            event.setCancelled(true);
            ipinfo.setTempban(time + 600000L);
            this.kickOnlineByIP(ip, this.getMessage(Checker.IiIiiIIIII("")).replace(IpInfo.IiIiiIIIII(""), time(ipinfo.getTempban() - time)));
         }
      }

   }

   public boolean isLatestVersion() {
      return latestVersion;
   }

   /**
    * Three addresses (two exact values and one prefix) bypass counting and every check. The
    * remaining checks run in this order: readiness, nick validity, queue, new address, unchecked
    * address, nick change, server-list ping, tempban, account burst, whitelist, blacklist, proxy,
    * country, random nick, per-address limit. Each rejection returns at once.
    */
   @EventHandler(priority = EventPriority.LOWEST)
   public void PreLoginEvent(AsyncPlayerPreLoginEvent event) {
      String ip = event.getAddress().getHostAddress();
      if (!ip.equalsIgnoreCase(Checker.IiIiiIIIII("")) && !ip.equalsIgnoreCase(IpInfo.IiIiiIIIII("")) && !ip.startsWith(Checker.IiIiiIIIII(""))) {
         this.status.update(2);

         try {
            if (this.checker == null || !this.status.getIsUp()) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(IpInfo.IiIiiIIIII(""));
               return;
            }

            if (!this.checker.isValidMinecraftNick(event.getName())) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(Checker.IiIiiIIIII("")));
               return;
            }

            long time = System.currentTimeMillis();
            IpInfo ipinfo = this.checker.getIpInfo(ip);
            if (ipinfo != null) {
               // The account is recorded before the queue test, so retries while the address is
               // queued still count toward getAccounts5Min.
               ipinfo.addAccount(event.getName(), time);
            }

            // The kick message has a placeholder replaced with this address's position in the
            // checker queue.
            if (this.checker.isInQueue(ip)) {
               event.setKickMessage(this.getMessage(IpInfo.IiIiiIIIII("")).replace(Checker.IiIiiIIIII(""), String.valueOf(this.checker.getQueueLocation(ip))));
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               return;
            }

            // First sight of an address creates an unchecked record with lastSeen set to now and
            // tempban -1, queues it and kicks. The record is only admitted on a later attempt,
            // once it has been marked checked.
            if (ipinfo == null) {
               IpInfo newIpInfo = new IpInfo(ip, time, IpInfo.IiIiiIIIII(""), false, false, false, "", -1L, false, false, false);
               this.checker.addToDatabase(newIpInfo);
               this.checker.addToQueue(ip);
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(Checker.IiIiiIIIII("")));
               if (this.trackLogins && !this.subscribedPlayers.contains(event.getName())) {
                  this.subscribedPlayers.add(event.getName());
               }

               return;
            }

            // Checked status is set outside this class. Until then each attempt requeues the
            // address and kicks again.
            if (!ipinfo.isChecked()) {
               this.checker.addToQueue(ip);
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(IpInfo.IiIiiIIIII("")));
               return;
            }

            ipinfo.setLastSeen(time);
            // Handles a player name that differs from the stored one. A differing name clears the
            // stored nick and kicks, and the next attempt stores the name and kicks again.
            // Example: the stored nick is A and B joins: the nick is cleared and B is kicked. B
            // joins again: B is stored and kicked. The third attempt by B passes this check.
            // Either path resets pingToServer.
            boolean setNick = ipinfo.getLastNick().isEmpty();
            if (!ipinfo.getLastNick().equalsIgnoreCase(event.getName()) || setNick) {
               ipinfo.setPingToServer(false);
               if (setNick) {
                  ipinfo.setLastNick(event.getName());
                  if (this.settings.getForceAddServerList()) {
                     event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
                     event.setKickMessage(this.getMessage(Checker.IiIiiIIIII("")));
                     return;
                  }
               } else {
                  ipinfo.setLastNick("");
               }

               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(IpInfo.IiIiiIIIII("")));
               return;
            }

            // With forceAddServerList on, a login must follow a server-list ping, which
            // onServerListPing records by setting pingToServer.
            if (!ipinfo.getPingToServer() && this.settings.getForceAddServerList()) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(Checker.IiIiiIIIII("")));
               return;
            }

            if (time < ipinfo.getTempban() && this.settings.getAutoTempban()) {
               String kickMessage = this.getMessage(IpInfo.IiIiiIIIII("")).replace(Checker.IiIiiIIIII(""), time(ipinfo.getTempban() - time));
               this.kickOnlineByIP(ip, kickMessage);
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(kickMessage);
               return;
            }

            // Five or more accounts within five minutes set a 300000 ms tempban even when
            // autoTempban is off, and kick any sessions already online from that address.
            if (ipinfo.getAccounts5Min() >= 5) {
               ipinfo.setTempban(time + 300000L);
               String kickMessage = this.getMessage(IpInfo.IiIiiIIIII("")).replace(Checker.IiIiiIIIII(""), time(ipinfo.getTempban() - time));
               this.kickOnlineByIP(ip, kickMessage);
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(kickMessage);
               return;
            }

            // Whitelisted addresses skip the blacklist, proxy, country, random-nick and
            // per-address limit checks, but they have already passed the queue, nick, ping,
            // tempban and account-burst checks above.
            if (ipinfo.isWhitelisted()) {
               if (this.trackLogins && !this.subscribedPlayers.contains(event.getName())) {
                  this.subscribedPlayers.add(event.getName());
               }

               return;
            }

            if (ipinfo.isBlacklisted()) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(IpInfo.IiIiiIIIII("")));
               return;
            }

            if (ipinfo.isProxy() && this.settings.getBlockProxyVPN()) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(Checker.IiIiiIIIII("")));
               return;
            }

            if (!this.whitelistedCountries.contains(ipinfo.getCountryTag().toUpperCase()) && this.settings.getWhitelistCountryEnabled()) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(IpInfo.IiIiiIIIII("")));
               return;
            }

            // Random-looking names are refused only while attack mode is active and the setting is
            // on.
            if (this.getAttackStatus() && this.settings.getBlockRandomlyNicknames() && this.checker.isRandomNick(event.getName())) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(Checker.IiIiiIIIII("")));
               return;
            }

            // Refuses the login when the number of players already online from this address has
            // reached the configured limit. A limit of 0 or below disables the check.
            if (this.onlineByIP(ip, this.settings.getOnlineIpLimit())) {
               event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
               event.setKickMessage(this.getMessage(IpInfo.IiIiiIIIII("")));
               return;
            }

            if (this.trackLogins && !this.subscribedPlayers.contains(event.getName())) {
               this.subscribedPlayers.add(event.getName());
            }
         } catch (Exception e) {
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_OTHER);
            event.setKickMessage(this.getMessage(Checker.IiIiiIIIII("")));
         }

      }
   }

   /**
    * Registered at default priority, so it runs after the LOWEST-priority PreLoginEvent and sees
    * the result that handler set. It counts any KICK_OTHER result, whichever handler set it.
    */
   @EventHandler
   public void countKickedLogin(AsyncPlayerPreLoginEvent event) {
      if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.KICK_OTHER) {
         ++this.kickCount;
      }

   }

   public boolean getAttackStatus() {
      return this.attackActive;
   }

   @EventHandler
   public void onQuit(PlayerQuitEvent event) {
      if (this.subscribedPlayers.contains(event.getPlayer().getName())) {
         this.subscribedPlayers.remove(event.getPlayer().getName());
      }

   }

   /**
    * Counts only online sessions. Example: with limit 2 and two players online from the address,
    * the count reaches 2 and returns true, so at most two sessions can be online from that
    * address.
    */
   public boolean onlineByIP(String ip, int limit) {
      if (limit <= 0) {
         return false;
      } else {
         int count = 0;
         Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

         while(iterator.hasNext()) {
            Player player = (Player)iterator.next();
            if (player.getAddress().getAddress().getHostAddress().equalsIgnoreCase(ip)) {
               ++count;
               if (count >= limit) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * Players with the permission are told about an outdated version 70 ticks after joining, so the
    * message is not lost among join messages.
    */
   @EventHandler(priority = EventPriority.HIGHEST)
   public void onJoin(PlayerJoinEvent event) {
      if (event.getPlayer().hasPermission(IpInfo.IiIiiIIIII("")) && !this.isLatestVersion()) {
         (new BukkitRunnable() {
            public void run() {
               event.getPlayer().sendMessage(Checker.IiIiiIIIII(""));
            }
         }).runTaskLater(this, 70L);
      }

   }

   /**
    * Picks one of five colour codes by band: below 500, below 1500, below 2500, below 3500, and
    * everything else. Example: 1200 falls in the second band.
    */
   public String getColor(int count) {
      if (count < 500) {
         return IpInfo.IiIiiIIIII("");
      } else if (count < 1500) {
         return Checker.IiIiiIIIII("");
      } else if (count < 2500) {
         return IpInfo.IiIiiIIIII("");
      } else {
         return count < 3500 ? Checker.IiIiiIIIII("") : IpInfo.IiIiiIIIII("");
      }
   }

   /**
    * Above the threshold, titles go to subscribers and permission holders only on the switch from
    * inactive to active, and every reading above the threshold pushes the end time to now plus
    * 30000 ms. At or below the threshold, the mode ends and kickCount resets only once the end
    * time has passed.
    */
   public void updateAttackStatus(int count, int threshold) {
      long time = System.currentTimeMillis();
      if (count > threshold) {
         if (!this.attackActive) {
            Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();

            while(iterator.hasNext()) {
               Player player = (Player)iterator.next();
               if (this.subscribedPlayers.contains(player.getName()) || player.hasPermission(Checker.IiIiiIIIII(""))) {
                  // Non-subscribed permission holders get extra subtitle text appended.
                  // Subscribers get the subtitle alone.
                  sendTitle(player, IpInfo.IiIiiIIIII(""), Checker.IiIiiIIIII("") + (this.subscribedPlayers.contains(player.getName()) ? "" : IpInfo.IiIiiIIIII("")));
               }
            }
         }

         this.attackActive = true;
         this.attackEndTime = time + 30000L;
      } else if (time > this.attackEndTime) {
         this.attackActive = false;
         this.kickCount = 0L;
      }

   }

   /**
    * Returns false when the checker's answer equals an expected string, ignoring case. Any other
    * answer, or an exception, logs three severe lines, disables the plugin and returns true. At
    * startup serverHost is still null.
    */
   public boolean BlacklistChecker() {
      try {
         if (this.checker.isBlacklistedServer(Bukkit.getPort(), this.serverHost, 0, true).equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
            return false;
         }

         Bukkit.getLogger().severe(IpInfo.IiIiiIIIII(""));
         Bukkit.getLogger().severe(Checker.IiIiiIIIII(""));
         Bukkit.getLogger().severe(IpInfo.IiIiiIIIII(""));
         Bukkit.getPluginManager().disablePlugin(this);
         return true;
      } catch (Exception e) {
         Bukkit.getLogger().severe(Checker.IiIiiIIIII(""));
         Bukkit.getLogger().severe(IpInfo.IiIiiIIIII(""));
         Bukkit.getLogger().severe(Checker.IiIiiIIIII(""));
         e.printStackTrace();
         Bukkit.getPluginManager().disablePlugin(this);
         return true;
      }
   }

   /**
    * Builds two packets reflectively, one with the title and one with the subtitle, each created
    * with the integers 1, 100 and 1, and sends both over the player's connection. Any reflective
    * failure, including a null class from getNMSClass, is swallowed, so no title appears and
    * nothing is logged.
    */
   public static void sendTitle(Player player, String title, String subtitle) {
      try {
         Object array = getNMSClass(IpInfo.IiIiiIIIII("")).getDeclaredClasses()[0].getMethod(Checker.IiIiiIIIII(""), String.class).invoke(null, IpInfo.IiIiiIIIII("") + title + Checker.IiIiiIIIII(""));
         Object packet = getNMSClass(IpInfo.IiIiiIIIII("")).getConstructor(getNMSClass(Checker.IiIiiIIIII("")).getDeclaredClasses()[0], getNMSClass(IpInfo.IiIiiIIIII("")), Integer.TYPE, Integer.TYPE, Integer.TYPE).newInstance(getNMSClass(Checker.IiIiiIIIII("")).getDeclaredClasses()[0].getField(IpInfo.IiIiiIIIII("")).get(null), array, 1, 100, 1);
         Object array2 = getNMSClass(Checker.IiIiiIIIII("")).getDeclaredClasses()[0].getMethod(IpInfo.IiIiiIIIII(""), String.class).invoke(null, Checker.IiIiiIIIII("") + subtitle + IpInfo.IiIiiIIIII(""));
         Object packet2 = getNMSClass(Checker.IiIiiIIIII("")).getConstructor(getNMSClass(IpInfo.IiIiiIIIII("")).getDeclaredClasses()[0], getNMSClass(Checker.IiIiiIIIII("")), Integer.TYPE, Integer.TYPE, Integer.TYPE).newInstance(getNMSClass(IpInfo.IiIiiIIIII("")).getDeclaredClasses()[0].getField(Checker.IiIiiIIIII("")).get(null), array2, 1, 100, 1);
         Object playerHandle = player.getClass().getMethod(IpInfo.IiIiiIIIII("")).invoke(player);
         Object connection = playerHandle.getClass().getField(Checker.IiIiiIIIII("")).get(playerHandle);
         connection.getClass().getMethod(IpInfo.IiIiiIIIII(""), getNMSClass(Checker.IiIiiIIIII(""))).invoke(connection, packet);
         connection.getClass().getMethod(IpInfo.IiIiiIIIII(""), getNMSClass(Checker.IiIiiIIIII(""))).invoke(connection, packet2);
      } catch (Exception e) {
      }

   }

   /**
    * Set at the start of onEnable. The log filter uses it to read attack status.
    */
   public static Main getInstance() {
      return instance;
   }

   /**
    * An empty argument list prints usage. The subscription toggle is handled before the permission
    * test, so any sender can use it. After that, players without the permission are refused while
    * the console passes, and one specific first argument is answered with a fixed message. An
    * unrecognised subcommand returns false so Bukkit prints the command usage.
    */
   public boolean onCommand(CommandSender sender, Command command, String CommandLabel, String[] args) {
      if (args.length == 0) {
         sender.sendMessage(Checker.IiIiiIIIII(""));
         return true;
      } else if (args[0].equalsIgnoreCase(IpInfo.IiIiiIIIII(""))) {
         if (this.subscribedPlayers.contains(sender.getName())) {
            this.subscribedPlayers.remove(sender.getName());
            sender.sendMessage(Checker.IiIiiIIIII(""));
         } else {
            this.subscribedPlayers.add(sender.getName());
            sender.sendMessage(IpInfo.IiIiiIIIII(""));
         }

         return true;
      } else if (sender instanceof Player && !sender.hasPermission(Checker.IiIiiIIIII(""))) {
         sender.sendMessage(IpInfo.IiIiiIIIII(""));
         return true;
      } else if (args.length != 0 && !args[0].equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
         if (args[0].equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
            this.loadConfig(true);
            sender.sendMessage(IpInfo.IiIiiIIIII(""));
            return true;
         } else if (!args[0].equalsIgnoreCase(Checker.IiIiiIIIII("")) && !args[0].equalsIgnoreCase(IpInfo.IiIiiIIIII("")) && !args[0].equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
            // Matches records by address or last nick, ignoring case. Each match is unblacklisted,
            // whitelisted, marked checked, cleared of its tempban (-1) and taken out of the queue,
            // so the next login can pass the early checks.
            if (args[0].equalsIgnoreCase(IpInfo.IiIiiIIIII(""))) {
               if (args.length == 1) {
                  sender.sendMessage(Checker.IiIiiIIIII(""));
                  return true;
               } else {
                  int count = 0;
                  Iterator iterator = this.checker.getIps().iterator();

                  while(iterator.hasNext()) {
                     IpInfo ip = (IpInfo)iterator.next();
                     if (ip.getIp().equalsIgnoreCase(args[1]) || ip.getLastNick().equalsIgnoreCase(args[1])) {
                        ip.setBlacklisted(false);
                        ip.setWhitelisted(true);
                        ip.setIsChecked(true);
                        ip.setTempban(-1L);
                        ++count;
                        this.checker.removeFromQueue(ip.getIp());
                     }
                  }

                  if (count > 0) {
                     sender.sendMessage(IpInfo.IiIiiIIIII("") + count + Checker.IiIiiIIIII(""));
                  } else {
                     sender.sendMessage(IpInfo.IiIiiIIIII(""));
                  }

                  return true;
               }
            } else if (args[0].equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
               if (args.length == 1) {
                  sender.sendMessage(IpInfo.IiIiiIIIII(""));
                  return true;
               } else {
                  int count = 0;
                  Iterator iterator = this.checker.getIps().iterator();

                  while(iterator.hasNext()) {
                     IpInfo ip = (IpInfo)iterator.next();
                     if (ip.getIp().equalsIgnoreCase(args[1]) || ip.getLastNick().equalsIgnoreCase(args[1])) {
                        ip.setWhitelisted(false);
                        ++count;
                        ip.setBlacklisted(true);
                     }
                  }

                  if (count > 0) {
                     sender.sendMessage(Checker.IiIiiIIIII("") + count + IpInfo.IiIiiIIIII(""));
                  } else {
                     sender.sendMessage(Checker.IiIiiIIIII(""));
                  }

                  return true;
               }
            } else if (args[0].equalsIgnoreCase(IpInfo.IiIiiIIIII("")) || args[0].equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
               if (args.length == 1) {
                  sender.sendMessage(IpInfo.IiIiiIIIII(""));
                  return true;
               } else {
                  int count = 0;
                  Iterator iterator = this.checker.getIps().iterator();

                  while(iterator.hasNext()) {
                     IpInfo ip = (IpInfo)iterator.next();
                     if (ip.getIp().equalsIgnoreCase(args[1]) || ip.getLastNick().equalsIgnoreCase(args[1])) {
                        sender.sendMessage(Checker.IiIiiIIIII("") + ip.getIp() + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + ip.isProxy() + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + ip.getLastNick() + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + ip.getCountryTag() + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + time(System.currentTimeMillis() - ip.getLastSeen()) + IpInfo.IiIiiIIIII("") + Checker.IiIiiIIIII("") + (ip.getTempban() > System.currentTimeMillis() ? time(ip.getTempban() - System.currentTimeMillis()) : IpInfo.IiIiiIIIII("")) + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + ip.isBlacklisted() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + ip.isWhitelisted() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + ip.getPingToServer() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + ip.isChecked());
                        ++count;
                     }
                  }

                  if (count > 0) {
                     sender.sendMessage(Checker.IiIiiIIIII("") + count + IpInfo.IiIiiIIIII(""));
                  } else {
                     sender.sendMessage(Checker.IiIiiIIIII(""));
                  }

                  return true;
               }
            } else if (args[0].equalsIgnoreCase(IpInfo.IiIiiIIIII(""))) {
               if (args.length == 1) {
                  sender.sendMessage(Checker.IiIiiIIIII(""));
                  return true;
               } else {
                  int count = 0;
                  List<IpInfo> ips = new ArrayList();
                  ips.addAll(this.checker.getIps());
                  FileConfiguration database = this.loadDatabase();
                  Iterator iterator = ips.iterator();

                  while(iterator.hasNext()) {
                     IpInfo ip = (IpInfo)iterator.next();
                     if (ip.getIp().equalsIgnoreCase(args[1]) || ip.getLastNick().equalsIgnoreCase(args[1])) {
                        database.set(ip.getIp().replace(IpInfo.IiIiiIIIII(""), ""), null);
                        this.checker.removeFromQueue(ip.getIp());
                        ++count;
                        this.checker.removeFromDatabase(ip);
                     }
                  }

                  this.saveDatabase(false, database);
                  if (count > 0) {
                     sender.sendMessage(Checker.IiIiiIIIII("") + count + IpInfo.IiIiiIIIII(""));
                  } else {
                     sender.sendMessage(Checker.IiIiiIIIII(""));
                  }

                  return true;
               }
            } else if (args[0].equalsIgnoreCase(IpInfo.IiIiiIIIII(""))) {
               FileConfiguration database = this.loadDatabase();
               Iterator iterator = this.checker.getIps().iterator();

               while(iterator.hasNext()) {
                  IpInfo ip = (IpInfo)iterator.next();
                  database.set(ip.getIp().replace(Checker.IiIiiIIIII(""), ""), null);
                  this.checker.removeFromQueue(ip.getIp());
               }

               this.saveDatabase(false, database);
               this.checker.getIps().clear();
               sender.sendMessage(IpInfo.IiIiiIIIII(""));
               return true;
            } else if (args[0].equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
               int count = 0;
               Iterator iterator = this.checker.getIps().iterator();

               while(iterator.hasNext()) {
                  IpInfo ip = (IpInfo)iterator.next();
                  if ((ip.getLastNick().isEmpty() || ip.getLastNick().length() == 16) && !ip.isProxy() && !ip.getPingToServer() && !ip.isWhitelisted()) {
                     ++count;
                     ip.setBlacklisted(true);
                  }
               }

               sender.sendMessage("" + count + IpInfo.IiIiiIIIII(""));
               return true;
            } else if (args[0].equalsIgnoreCase(Checker.IiIiiIIIII(""))) {
               int count = 0;
               Iterator iterator = this.checker.getIps().iterator();

               while(iterator.hasNext()) {
                  IpInfo ip = (IpInfo)iterator.next();
                  if ((ip.getLastNick().isEmpty() || ip.getLastNick().length() == 16) && ip.isBlacklisted() && !ip.getPingToServer() && !ip.isWhitelisted()) {
                     ++count;
                     ip.setProxy(true);
                  }
               }

               sender.sendMessage("" + count + IpInfo.IiIiiIIIII(""));
               return true;
            } else {
               return false;
            }
         } else {
            // Prints the checker's queue size, current size and database totals for proxies,
            // non-proxies, blacklisted, whitelisted, ping and tempbanned records.
            sender.sendMessage(IpInfo.IiIiiIIIII("") + this.checker.getQueueSize() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getNowSize() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getTotalDatabaseIps() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getTotalNonProxies() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getTotalProxies() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getTotalBlacklisted() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getTotalWhitelisted() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getTotalPing() + Checker.IiIiiIIIII("") + IpInfo.IiIiiIIIII("") + this.checker.getTotalTempbanned() + Checker.IiIiiIIIII(""));
            return true;
         }
      } else {
         sender.sendMessage(IpInfo.IiIiiIIIII(""));
         return true;
      }
   }

   /**
    * A key missing from the messages section yields the fallback string, never null.
    */
   public String getMessage(String code) {
      return this.messages.getOrDefault(code, Checker.IiIiiIIIII(""));
   }

   /**
    * Sets one request property and 5000 ms connect and read timeouts. All lines are concatenated
    * without line breaks, and any exception returns a fixed fallback string, so callers always
    * receive text.
    */
   public String getURLString(String site) {
      try {
         URL url = new URL(site);
         URLConnection uc = url.openConnection();
         uc.setRequestProperty(IpInfo.IiIiiIIIII(""), Checker.IiIiiIIIII(""));
         uc.setConnectTimeout(5000);
         uc.setReadTimeout(5000);
         uc.connect();
         BufferedReader reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
         StringBuilder out = new StringBuilder();

         String line;
         while((line = reader.readLine()) != null) {
            out.append(line);
         }

         reader.close();
         site = null;
         return out.toString();
      } catch (Exception e) {
         return IpInfo.IiIiiIIIII("");
      }
   }

   /**
    * HIGHEST priority, so its MOTD change is applied late. The same three exempt addresses as at
    * pre-login are skipped, and every other ping is counted through status.update(1).
    */
   @EventHandler(priority = EventPriority.HIGHEST)
   public void onServerListPing(ServerListPingEvent event) {
      String ip = event.getAddress().getHostAddress();
      if (!ip.equalsIgnoreCase(Checker.IiIiiIIIII("")) && !ip.equalsIgnoreCase(IpInfo.IiIiiIIIII("")) && !ip.startsWith(Checker.IiIiiIIIII(""))) {
         this.status.update(1);
         IpInfo ipInfo = this.checker.getIpInfo(ip);

         if (ipInfo != null) {
            long time = System.currentTimeMillis();
            // pingToServer is set only for checked records that already have a nick, and only when
            // at least 200 ms have passed since lastSeen. lastSeen is then updated, so a second
            // ping within 200 ms does not set it.
            if (time - ipInfo.getLastSeen() >= 200L && ipInfo.isChecked() && !ipInfo.getPingToServer() && !ipInfo.getLastNick().isEmpty()) {
               ipInfo.setPingToServer(true);
            }

            ipInfo.setLastSeen(time);
            // The returned code decides the follow-up: 1 kicks online sessions with the tempban
            // message when autoTempban is on, and 2 kicks them with a different message.
            int op = ipInfo.getLoginStatusAndAdd(this.checker.isInQueue(ip), true, this.status.getAttackLevel() > 0, this.settings.getAutoTempban(), time);
            if (op == 1 && this.settings.getAutoTempban()) {
               this.kickOnlineByIP(ip, this.getMessage(IpInfo.IiIiiIIIII("")).replace(Checker.IiIiiIIIII(""), time(ipInfo.getTempban() - time)));
            } else if (op == 2) {
               this.kickOnlineByIP(ip, this.getMessage(IpInfo.IiIiiIIIII("")));
            }

            // With && binding tighter than ||, the MOTD is hidden while attack level is at least 1
            // when the address is a proxy, or has an active tempban with autoTempban on, or is
            // blacklisted but not whitelisted, or got a nonzero code above.
            if (this.status.getAttackLevel() >= 1 && (ipInfo.isProxy() || time < ipInfo.getTempban() && this.settings.getAutoTempban() || ipInfo.isBlacklisted() && !ipInfo.isWhitelisted() || op > 0)) {
               event.setMotd(null);
               ++this.kickCount;
            }
         }

         // Applied after the attack branch, so this fixed MOTD replaces a null MOTD set above.
         if (this.trackLogins) {
            event.setMotd(Checker.IiIiiIIIII(""));
         }

      }
   }

   /**
    * The same 30-second check as onMessage, applied to commands. It also runs for commands that
    * onPlayerCommand cancelled, because ignoreCancelled is not set.
    */
   @EventHandler
   public void onPreprocessCommand(PlayerCommandPreprocessEvent event) {
      String ip = event.getPlayer().getAddress().getAddress().getHostAddress();
      IpInfo ipinfo = this.checker.getIpInfo(ip);
      if (ipinfo != null) {
         long time = System.currentTimeMillis();
         if (time - ipinfo.getLastSeen() >= 30000L) {
            return;
         }

         if (this.checker.messageCheck(event.getMessage())) {
            event.setCancelled(true);
            ipinfo.setTempban(time + 600000L);
            this.kickOnlineByIP(ip, this.getMessage(IpInfo.IiIiiIIIII("")).replace(Checker.IiIiiIIIII(""), time(ipinfo.getTempban() - time)));
         }
      }

   }

   /**
    * Splits milliseconds into whole days, hours modulo 24, minutes modulo 60 and seconds modulo
    * 60. Example: 600000 gives 0, 0, 10, 0, and 90061000 gives 1, 1, 1, 1. Negative input gives
    * negative parts.
    */
   public static String time(long time) {
      long diffSeconds = time / 1000L;
      long diffMinutes = diffSeconds / 60L;
      long diffHours = diffMinutes / 60L;
      long diffDays = diffHours / 24L;
      return diffDays + IpInfo.IiIiiIIIII("") + diffHours % 24L + Checker.IiIiiIIIII("") + diffMinutes % 60L + IpInfo.IiIiiIIIII("") + diffSeconds % 60L + Checker.IiIiiIIIII("");
   }

   /**
    * Uses the same 5-day expiry and needDbUpdate rules as the 72000-tick task, but only edits the
    * YAML and leaves the checker unchanged. The YAML is loaded fresh from disk before changes are
    * applied, and saved once at the end.
    */
   public void onDisable() {
      FileConfiguration database = this.loadDatabase();
      long time = System.currentTimeMillis();
      Iterator iterator = this.checker.getIps().iterator();

      while(iterator.hasNext()) {
         IpInfo ipInfo = (IpInfo)iterator.next();
         String path = ipInfo.getIp().replace(IpInfo.IiIiiIIIII(""), "");
         if (ipInfo.getLastSeen() + 432000000L < System.currentTimeMillis() && !ipInfo.isBlacklisted() && time > ipInfo.getTempban()) {
            database.set(path, null);
         } else if (ipInfo.getNeedDbUpdate()) {
            database.set(path + Checker.IiIiiIIIII(""), ipInfo.getIp());
            database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.isProxy());
            database.set(path + Checker.IiIiiIIIII(""), ipInfo.getLastNick());
            database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.getLastSeen());
            database.set(path + Checker.IiIiiIIIII(""), ipInfo.isWhitelisted());
            database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.isBlacklisted());
            database.set(path + Checker.IiIiiIIIII(""), ipInfo.getCountryTag());
            database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.getTempban());
            database.set(path + Checker.IiIiiIIIII(""), ipInfo.getPingToServer());
            database.set(path + IpInfo.IiIiiIIIII(""), ipInfo.isChecked());
         }
      }

      this.saveDatabase(false, database);
      Bukkit.getServer().getLogger().info(Checker.IiIiiIIIII(""));
   }

   /**
    * Sends one packet reflectively over the player's connection. Any failure is swallowed.
    */
   public static void sendPacket(Player player, Object packet) {
      try {
         Object handle = player.getClass().getMethod(IpInfo.IiIiiIIIII("")).invoke(player);
         Object playerConnection = handle.getClass().getField(Checker.IiIiiIIIII("")).get(handle);
         playerConnection.getClass().getMethod(IpInfo.IiIiiIIIII(""), getNMSClass(Checker.IiIiiIIIII(""))).invoke(playerConnection, packet);
      } catch (Exception e) {
      }
   }


    /**
     * Skips players who are offline. Packet classes are resolved by the server version segment,
     * and legacyVersion selects the component layout. The modern branch looks for a matching
     * message-type enum constant and falls back to a byte 2 constructor when that enum class is
     * missing. getDeclaredMethod and getDeclaredField must exist on the exact runtime classes, and
     * any failure prints a stack trace on every 2-tick run for each subscriber.
     */
    public void sendActionBar(Player player, String message) {
        if (!player.isOnline()) {
            return;
        }
        try {
            Class<?> craftPlayerClass = Class.forName(IpInfo.IiIiiIIIII("") + this.version + Checker.IiIiiIIIII(""));
            Object craftPlayer = craftPlayerClass.cast(player);
            Object packet;
            Class<?> packetPlayOutChatClass = Class.forName(IpInfo.IiIiiIIIII("") + this.version + Checker.IiIiiIIIII(""));
            Class<?> packetClass = Class.forName(IpInfo.IiIiiIIIII("") + this.version + Checker.IiIiiIIIII(""));
            if (this.legacyVersion) {
                Class<?> chatSerializerClass = Class.forName(IpInfo.IiIiiIIIII("") + this.version + Checker.IiIiiIIIII(""));
                Class<?> iChatBaseComponentClass = Class.forName(IpInfo.IiIiiIIIII("") + this.version + Checker.IiIiiIIIII(""));
                Method serializeMethod = chatSerializerClass.getDeclaredMethod(IpInfo.IiIiiIIIII(""), String.class);
                Object chatComponent = iChatBaseComponentClass.cast(serializeMethod.invoke(chatSerializerClass, Checker.IiIiiIIIII("") + message + IpInfo.IiIiiIIIII("")));
                packet = packetPlayOutChatClass.getConstructor(new Class<?>[]{iChatBaseComponentClass, Byte.TYPE}).newInstance(chatComponent, (byte) 2);
            } else {
                Class<?> chatComponentTextClass = Class.forName(Checker.IiIiiIIIII("") + this.version + IpInfo.IiIiiIIIII(""));
                Class<?> iChatBaseComponentClass = Class.forName(Checker.IiIiiIIIII("") + this.version + IpInfo.IiIiiIIIII(""));
                try {
                    Class<?> chatMessageTypeClass = Class.forName(Checker.IiIiiIIIII("") + this.version + IpInfo.IiIiiIIIII(""));
                    Object[] chatMessageTypes = chatMessageTypeClass.getEnumConstants();
                    Object chatMessageType = null;
                    for (Object obj : chatMessageTypes) {
                        // If no constant matches, chatMessageType stays null and is passed to the
                        // constructor as null.
                        if (obj.toString().equals(Checker.IiIiiIIIII(""))) {
                            chatMessageType = obj;
                        }
                    }
                    Object chatComponentText = chatComponentTextClass.getConstructor(new Class<?>[]{String.class}).newInstance(message);
                    packet = packetPlayOutChatClass.getConstructor(new Class<?>[]{iChatBaseComponentClass, chatMessageTypeClass}).newInstance(chatComponentText, chatMessageType);
                } catch (ClassNotFoundException cnfe) {
                    Object chatComponentText = chatComponentTextClass.getConstructor(String.class).newInstance(message);
                    packet = packetPlayOutChatClass.getConstructor(new Class<?>[]{iChatBaseComponentClass, Byte.TYPE}).newInstance(chatComponentText, (byte) 2);
                }
            }
            Method craftPlayerHandleMethod = craftPlayerClass.getDeclaredMethod(IpInfo.IiIiiIIIII(""));
            Object craftPlayerHandle = craftPlayerHandleMethod.invoke(craftPlayer);
            Field playerConnectionField = craftPlayerHandle.getClass().getDeclaredField(Checker.IiIiiIIIII(""));
            Object playerConnection = playerConnectionField.get(craftPlayerHandle);
            Method sendPacketMethod = playerConnection.getClass().getDeclaredMethod(IpInfo.IiIiiIIIII(""), packetClass);
            sendPacketMethod.invoke(playerConnection, packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
