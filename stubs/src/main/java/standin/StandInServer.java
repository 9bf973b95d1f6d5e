/*
 * Stand-in, not Bukkit: a small server that loads Bukkit plugins the way a server does (plugin.yml, data folder,
 * listeners, scheduler, commands) and lets a person play players at its console. Minecraft itself is not rebuilt:
 * no client connects; `join`, `ping`, `chat` and `quit` fire the events that a connecting client would.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
   private static final int PORT = 25565;
   private final org.apache.logging.log4j.Logger log = LogManager.getRootLogger();
   private final Logger logger = Logger.getLogger("Minecraft");
   private final File pluginsFolder;
   private final StandInScheduler scheduler = new StandInScheduler();
   private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<JavaPlugin>();
   private final Map<String, PluginCommand> commands = new ConcurrentHashMap<String, PluginCommand>();
   private final List<RegisteredHandler> handlers = new CopyOnWriteArrayList<RegisteredHandler>();
   private final Map<String, StandInPlayer> online = new ConcurrentHashMap<String, StandInPlayer>();
   private final Set<String> ops = ConcurrentHashMap.newKeySet();
   private final StandInSender console = new StandInSender("CONSOLE", this) {
      public boolean hasPermission(String permission) {
         return true;
      }
   };

   public StandInServer(File pluginsFolder) {
      this.pluginsFolder = pluginsFolder;
      // What the plugin logs through java.util.logging goes on to log4j, as on a server.
      this.logger.setUseParentHandlers(false);
      this.logger.addHandler(new Handler() {
         public void publish(LogRecord record) {
            int level = record.getLevel().intValue();
            Level to = level >= java.util.logging.Level.SEVERE.intValue() ? Level.ERROR : level >= java.util.logging.Level.WARNING.intValue() ? Level.WARN : Level.INFO;
            StandInServer.this.log.log(to, record.getMessage(), record.getThrown());
         }

         public void flush() {
         }

         public void close() {
         }
      });
   }

   public static void main(String[] args) throws Exception {
      StandInServer server = new StandInServer(new File("plugins"));
      org.bukkit.Bukkit.setServer(server);
      server.log.info("Starting the stand-in server on port " + PORT);
      File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
      if (jars != null) {
         // Plugins load and enable in file-name order; Bukkit puts a plugin after those it names
         // in depend and softdepend.
         Arrays.sort(jars);
         for (File jar : jars) {
            try {
               server.loadPlugin(jar.toURI().toURL());
            } catch (Exception e) {
               server.log.error("Could not load " + jar, e);
            }
         }
      }
      for (JavaPlugin plugin : server.plugins) {
         server.enablePlugin(plugin);
      }
      // Printed, not logged: a plugin's console filter may deny log lines, and the person at the console must see it.
      System.out.println("Done. Commands: join NAME ADDRESS [HOSTNAME], ping ADDRESS, chat NAME TEXT, op NAME, quit NAME, stop, and the plugins' commands");
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      String line;
      while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
         if (line.trim().isEmpty()) {
            continue;
         }
         try {
            String out = server.run(line);
            if (out != null) {
               System.out.println(out);
            }
         } catch (Exception e) {
            System.out.println("Could not run '" + line + "': " + e);
         }
      }
      server.stop();
      System.exit(0);
   }

   // One console line; answers what the console shows for it, or null.
   public String run(String line) throws Exception {
      String[] words = line.trim().split(" +");
      switch (words[0]) {
      case "join":
         return this.join(words[1], words[2], words.length > 3 ? words[3] : "localhost:" + PORT);
      case "ping":
         return "MOTD: " + this.ping(words[1]);
      case "chat":
         return this.chat(words[1], line.trim().split(" +", 3)[2]);
      case "op":
         this.ops.add(words[1]);
         return words[1] + " is now an operator";
      case "quit":
         StandInPlayer player = this.online.get(words[1]);
         return player != null && this.leave(player, "left the game") ? null : words[1] + " is not online";
      default:
         this.command(this.console, line.trim());
         return null;
      }
   }

   // Loads a plugin from a jar or a folder of classes through its plugin.yml, in a class loader of its own.
   public JavaPlugin loadPlugin(URL url) throws Exception {
      // The parent is only the server's loader, so one plugin cannot load another plugin's
      // classes, which Bukkit's plugin class loaders look up too.
      URLClassLoader loader = new URLClassLoader(new URL[] { url }, this.getClass().getClassLoader());
      URL yml = loader.findResource("plugin.yml");
      if (yml == null) {
         throw new IllegalArgumentException(url + " holds no plugin.yml");
      }
      PluginDescriptionFile description;
      try (InputStream in = yml.openStream()) {
         description = new PluginDescriptionFile(in);
      }
      JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).newInstance();
      plugin.init(description, new File(this.pluginsFolder, description.getName()), loader);
      for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
         Object usage = command.getValue() == null ? null : command.getValue().get("usage");
         // A command name used by a later plugin replaces the earlier one here, and aliases and
         // permission in plugin.yml are ignored; Bukkit keeps the first under the plain name and
         // reaches the later one only with the plugin-name prefix.
         this.commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), usage == null ? "/<command>" : usage.toString(), plugin));
      }
      this.plugins.add(plugin);
      this.log.info("Loading " + description.getName() + " v" + description.getVersion());
      return plugin;
   }

   public void enablePlugin(JavaPlugin plugin) {
      this.log.info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
      plugin.setEnabled(true);
      try {
         plugin.onEnable();
      } catch (Throwable t) {
         this.log.error("Error occurred while enabling " + plugin.getDescription().getName(), t);
         this.disablePlugin(plugin);
      }
   }

   public void disablePlugin(JavaPlugin plugin) {
      if (!plugin.isEnabled()) {
         return;
      }
      this.log.info("Disabling " + plugin.getDescription().getName());
      plugin.setEnabled(false);
      try {
         plugin.onDisable();
      } catch (Throwable t) {
         this.log.error("Error occurred while disabling " + plugin.getDescription().getName(), t);
      }
      this.scheduler.cancelTasks(plugin);
      this.handlers.removeIf(handler -> handler.plugin == plugin);
   }

   public void stop() {
      // Plugins are disabled in load order; Bukkit disables them in reverse order.
      for (JavaPlugin plugin : this.plugins) {
         this.disablePlugin(plugin);
      }
      this.scheduler.shutdown();
   }

   public void registerEvents(Listener listener, JavaPlugin plugin) {
      // Only public methods are found here; Bukkit also registers an annotated non-public method
      // declared in the listener's own class.
      for (Method method : listener.getClass().getMethods()) {
         EventHandler annotation = method.getAnnotation(EventHandler.class);
         if (annotation != null && method.getParameterTypes().length == 1) {
            this.handlers.add(new RegisteredHandler(plugin, listener, method, annotation));
         }
      }
      this.handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
   }

   // Hands the event to every handler that takes it, LOWEST priority first; what a handler throws is logged.
   public <T> T callEvent(T event) {
      for (RegisteredHandler handler : this.handlers) {
         if (!handler.method.getParameterTypes()[0].isInstance(event)) {
            continue;
         }
         try {
            handler.method.invoke(handler.listener, event);
         } catch (ReflectiveOperationException e) {
            this.log.error("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName(), e instanceof InvocationTargetException ? e.getCause() : e);
         }
      }
      return event;
   }

   // Answers the refusal when the plugin refuses the login, else null once the player is online.
   public String join(String name, String address, String hostname) throws Exception {
      // Every event here fires on the thread that calls join, which in main is the console reader
      // and not the server thread, so a join handler that kicks the player gets
      // IllegalStateException; Bukkit fires login and join events on the main thread.
      InetAddress inet = InetAddress.getByName(address);
      AsyncPlayerPreLoginEvent preLogin = this.callEvent(new AsyncPlayerPreLoginEvent(name, inet));
      if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
         return name + " was refused: " + preLogin.getKickMessage();
      }
      StandInPlayer player = new StandInPlayer(name, new InetSocketAddress(inet, 0), this);
      this.callEvent(new PlayerLoginEvent(player, hostname));
      // A name that is already online is replaced without a quit event, and the old player still
      // reports isOnline true; Bukkit kicks the earlier player.
      this.online.put(name, player);
      this.log.info(name + "[/" + inet.getHostAddress() + "] logged in");
      this.callEvent(new PlayerJoinEvent(player));
      return null;
   }

   // Answers the message of the day that the server list shows this address.
   public String ping(String address) throws Exception {
      return this.callEvent(new ServerListPingEvent(InetAddress.getByName(address), "A Minecraft Server")).getMotd();
   }

   // A '/' starts a command; anything else is a chat line, answered as the others would see it unless cancelled.
   public String chat(String name, String text) {
      StandInPlayer player = this.online.get(name);
      if (player == null) {
         return name + " is not online";
      }
      if (text.startsWith("/")) {
         PlayerCommandPreprocessEvent event = this.callEvent(new PlayerCommandPreprocessEvent(player, text));
         if (!event.isCancelled()) {
            this.command(player, event.getMessage().substring(1));
         }
         return null;
      }
      return this.callEvent(new AsyncPlayerChatEvent(player, text)).isCancelled() ? null : "<" + name + "> " + text;
   }

   // Runs a plugin's command; when the plugin answers false the sender is sent the usage from plugin.yml.
   public boolean command(CommandSender sender, String line) {
      String[] words = line.split(" +");
      PluginCommand command = this.commands.get(words[0].toLowerCase());
      if (command == null || !command.getPlugin().isEnabled()) {
         sender.sendMessage("Unknown command: " + words[0]);
         return false;
      }
      try {
         if (command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            return true;
         }
         // The usage is sent whole even when empty; Bukkit sends nothing for an empty usage and
         // sends each line of it as its own message.
         sender.sendMessage(command.getUsage().replace("<command>", words[0]));
      } catch (Throwable t) {
         this.log.error("Unhandled exception executing '" + line + "' in " + command.getPlugin().getDescription().getName(), t);
         sender.sendMessage("An internal error occurred while running this command");
      }
      return false;
   }

   // Takes an online player offline and fires PlayerQuitEvent; false when it was not online.
   boolean leave(StandInPlayer player, String reason) {
      if (!this.online.remove(player.getName(), player)) {
         return false;
      }
      player.setOffline();
      this.log.info(player.getName() + " " + reason);
      this.callEvent(new PlayerQuitEvent(player));
      return true;
   }

   public boolean isOp(String name) {
      return this.ops.contains(name);
   }

   public StandInPlayer getPlayer(String name) {
      return this.online.get(name);
   }

   public StandInSender getConsole() {
      return this.console;
   }

   public Logger getLogger() {
      return this.logger;
   }

   public PluginManager getPluginManager() {
      return this;
   }

   public StandInScheduler getScheduler() {
      return this.scheduler;
   }

   public Collection<? extends Player> getOnlinePlayers() {
      // A snapshot that does not follow later joins and quits; Bukkit returns a live, unmodifiable
      // view.
      return new ArrayList<StandInPlayer>(this.online.values());
   }

   public int getPort() {
      return PORT;
   }

   private static final class RegisteredHandler {
      final JavaPlugin plugin;
      final Listener listener;
      final Method method;
      final EventHandler annotation;

      RegisteredHandler(JavaPlugin plugin, Listener listener, Method method, EventHandler annotation) {
         this.plugin = plugin;
         this.listener = listener;
         this.method = method;
         this.annotation = annotation;
      }
   }
}
