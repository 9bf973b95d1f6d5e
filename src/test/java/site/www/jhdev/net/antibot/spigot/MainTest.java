package site.www.jhdev.net.antibot.spigot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import site.www.jhdev.net.antibot.utils.IpInfo;
import site.www.jhdev.net.antibot.utils.Settings;
import site.www.jhdev.net.antibot.utils.Status;
import standin.StandInPlayer;
import standin.StandInSender;
import standin.StandInServer;

// The plugin as the stand-in server loads and enables it (about 30 s: the blacklist check retries three times).
// Every hidden string is empty, so the tests assert what the code does with empty strings, never text.
// Each test uses its own first octet, since the same-network timer groups addresses by their first three characters.
public class MainTest {
   private static final String HOST = "localhost:25565";
   private static StandInServer server;
   private static Main plugin;

   @BeforeClass
   public static void startServer() throws Exception {
      server = new StandInServer(new File(Files.createTempDirectory("security").toFile(), "plugins"));
      Bukkit.setServer(server);
      plugin = (Main)server.loadPlugin(new File("target/classes").toURI().toURL());
      server.enablePlugin(plugin);
   }

   @AfterClass
   public static void stopServer() {
      server.stop();
   }

   @Test
   public void enablingCreatesTheCheckerStartsTheTimersAndMarksTheStatusUp() throws Exception {
      assertTrue(plugin.isEnabled());
      assertSame(plugin, Main.getInstance());
      assertNotNull(plugin.checker);
      assertTrue(((Status)field("status")).getIsUp());
      assertTrue(server.getScheduler().getTasks(plugin).size() >= 6);
   }

   // The database file's name is hidden: saveResource refuses the empty name before anything is written.
   @Test(expected = IllegalArgumentException.class)
   public void disablingStopsAtTheHiddenDatabaseName() {
      plugin.onDisable();
   }

   // Every line contains the empty hidden text, so the console filter denies every line.
   @Test
   public void consoleFilterDeniesEveryLine() {
      Filter filter = ((LoggerContext)LogManager.getContext(false)).getConfiguration().getRootLogger().getFilter();
      assertEquals(Filter.Result.DENY, filter.filter(Log4jLogEvent.newBuilder().setMessage(new SimpleMessage("bot joined")).build()));
   }

   // Every address starts with the empty hidden prefix that marks local ones, so no login is screened or recorded.
   @Test
   public void loginsAreNotScreened() throws Exception {
      known("12.0.0.1").setBlacklisted(true);
      assertNull(server.join("blacklisted", "12.0.0.1", HOST));
      assertNotNull(server.getPlayer("blacklisted"));
      assertNull(server.join("newcomer", "12.0.0.2", HOST));
      assertNull(plugin.checker.getIpInfo("12.0.0.2"));
   }

   // The lookup addresses are hidden, so the lookup fails: the address leaves the queue unchecked.
   @Test
   public void addressWhoseLookupFailsLeavesTheQueueUnchecked() throws Exception {
      IpInfo info = new IpInfo("13.0.0.1", System.currentTimeMillis(), "", false, false, false, "", -1L, false, false, false);
      plugin.checker.addToDatabase(info);
      plugin.checker.addToQueue("13.0.0.1");
      waitFor(() -> !plugin.checker.isInQueue("13.0.0.1"));
      assertFalse(info.isChecked());
      assertFalse(info.isProxy());
   }

   // As with logins, the empty local prefix matches every address: pings are neither counted nor marked.
   @Test
   public void pingsAreNotScreened() throws Exception {
      IpInfo info = known("14.0.0.1");
      info.setLastNick("pinger");
      long seen = info.getLastSeen() - 1000L;
      info.setLastSeen(seen);
      assertEquals("A Minecraft Server", server.ping("14.0.0.1"));
      assertEquals(seen, info.getLastSeen());
      assertFalse(info.getPingToServer());
   }

   @Test
   public void theSameChatLineAgainAndAgainTempbansAndKicks() throws Exception {
      IpInfo info = known("15.0.0.1");
      server.join("spammer", "15.0.0.1", HOST);
      for (int i = 0; i < 3; ++i) {
         assertEquals("<spammer> buy gold", server.chat("spammer", "buy gold"));
      }
      assertNull(server.chat("spammer", "buy gold"));
      waitFor(() -> server.getPlayer("spammer") == null);
      assertTrue(info.getTempban() > System.currentTimeMillis() + 590000L);
   }

   @Test
   public void attackTurnsOnOverAThresholdAndTheStatusTimerEndsIt() throws Exception {
      Status status = (Status)field("status");
      plugin.updateAttackStatus(15, 15);
      assertFalse(plugin.getAttackStatus());
      for (int i = 0; i < 16; ++i) {
         status.update(2);
      }
      waitFor(plugin::getAttackStatus);
      assertEquals(16, status.getPeak());
      waitFor(() -> status.getLoginPerSecond() == 0);
      setField("attackEndTime", 0L);
      waitFor(() -> !plugin.getAttackStatus());
   }

   // The hidden separator splits an address into characters, so a network is its first three: "16.".
   // The timer's task runs off the server thread, as the scheduler runs it; the kicks must still happen.
   @Test
   public void fivePlayersFromOneNetworkAreBlacklistedAndKicked() throws Exception {
      IpInfo offline = known("16.0.0.9");
      for (int i = 1; i <= 5; ++i) {
         known("16.0.0." + i);
         server.join("net" + i, "16.0.0." + i, HOST);
      }
      for (Runnable task : server.getScheduler().getTasks(plugin)) {
         if (task.getClass().getName().endsWith("Main$7")) {
            task.run();
         }
      }
      for (int i = 1; i <= 5; ++i) {
         String name = "net" + i;
         waitFor(() -> server.getPlayer(name) == null);
         assertTrue(plugin.checker.getIpInfo("16.0.0." + i).isBlacklisted());
      }
      assertTrue(offline.isBlacklisted());
   }

   // saveResource refuses the hidden empty name, so loadConfig stops before the settings: the refresh timer stops at
   // them and never arms the database save. Handed a list, the refresh adds its hidden default list to it.
   @Test
   public void globalListRefreshAddsTheDefaultListAndTheSaveNeverArms() throws Exception {
      assertNull(field("settings"));
      assertFalse((Boolean)field("databaseLoaded"));
      List<String> lists = new ArrayList<String>();
      plugin.checker.updateGlobalBlacklist(lists);
      waitFor(() -> !lists.isEmpty());
      assertEquals(Collections.singletonList(""), lists);
   }

   // The update address is hidden, so the check never finds the latest version and tells admins who join, empty.
   @Test
   public void adminsWhoJoinAreToldOfAnUpdate() throws Exception {
      waitFor(() -> !plugin.isLatestVersion());
      server.run("op admin");
      server.join("admin", "17.0.0.1", HOST);
      server.join("guest", "17.0.0.2", HOST);
      StandInPlayer admin = server.getPlayer("admin");
      waitFor(() -> !admin.received.isEmpty());
      assertEquals(Collections.singletonList(""), admin.received);
      assertTrue(server.getPlayer("guest").received.isEmpty());
   }

   // The hidden separator splits the host name into characters; the first is kept.
   @Test
   public void loginRemembersTheServerHost() throws Exception {
      server.join("visitor", "18.0.0.1", "play.example.net:25565");
      assertEquals("p", field("serverHost"));
   }

   // The info command's names are hidden, so a typed command is not taken as one and goes on.
   @Test
   public void typedCommandsAreNotTakenForTheInfoCommand() throws Exception {
      server.join("reader", "19.0.0.1", HOST);
      assertFalse(server.callEvent(new PlayerCommandPreprocessEvent(server.getPlayer("reader"), "/security")).isCancelled());
   }

   // No subcommand name matches a hidden empty one: without arguments the (empty) help, with any the usage line,
   // and a player without permission is refused with an empty message.
   @Test
   public void adminCommand() throws Exception {
      StandInSender console = server.getConsole();
      assertTrue(server.command(console, "security"));
      assertEquals("", console.received.get(console.received.size() - 1));
      assertFalse(server.command(console, "security stats"));
      assertEquals("/security [subcommand] [address or nickname]", console.received.get(console.received.size() - 1));
      server.join("player", "20.0.0.1", HOST);
      assertTrue(server.command(server.getPlayer("player"), "security stats"));
   }

   @Test
   @SuppressWarnings("unchecked")
   public void leavingTakesASubscriberOffTheMonitor() throws Exception {
      server.join("watcher", "21.0.0.1", HOST);
      List<String> subscribed = (List<String>)field("subscribedPlayers");
      subscribed.add("watcher");
      server.run("quit watcher");
      assertFalse(subscribed.contains("watcher"));
   }

   // Kicks are counted during an attack; outside one the status timer sets the count back to 0.
   @Test
   public void kickingByAddressKicksAndCountsEveryPlayerFromIt() throws Exception {
      server.join("first", "22.0.0.1", HOST);
      server.join("second", "22.0.0.1", HOST);
      server.join("other", "22.0.0.2", HOST);
      plugin.updateAttackStatus(100, 15);
      long before = (Long)field("kickCount");
      plugin.kickOnlineByIP("22.0.0.1", "bye");
      assertEquals(before + 2L, field("kickCount"));
      waitFor(() -> server.getPlayer("first") == null && server.getPlayer("second") == null);
      assertNotNull(server.getPlayer("other"));
      setField("attackEndTime", 0L);
      waitFor(() -> !plugin.getAttackStatus());
   }

   @Test
   public void onlineLimitPerAddress() throws Exception {
      server.join("limited", "23.0.0.1", HOST);
      assertFalse(plugin.onlineByIP("23.0.0.1", 0));
      assertTrue(plugin.onlineByIP("23.0.0.1", 1));
      assertFalse(plugin.onlineByIP("23.0.0.1", 2));
   }

   // Past the resources, with a configuration that answers true for every boolean.
   @Test
   public void loadConfigSetsBlockProxyVPN() throws Exception {
      FileConfiguration config = new YamlConfiguration() {
         public boolean getBoolean(String path) {
            return true;
         }
      };
      Main main = new Main() {
         public void saveResource(String resourcePath, boolean replace) {
         }

         public FileConfiguration getConfig() {
            return config;
         }
      };
      main.init(null, Files.createTempDirectory("security").toFile(), null);
      Method loadConfig = Main.class.getDeclaredMethod("loadConfig", boolean.class);
      loadConfig.setAccessible(true);
      loadConfig.invoke(main, false);
      Field settings = Main.class.getDeclaredField("settings");
      settings.setAccessible(true);
      assertTrue(((Settings)settings.get(main)).getBlockProxyVPN());
   }

   private static IpInfo known(String ip) {
      IpInfo info = new IpInfo(ip, System.currentTimeMillis(), "", false, false, false, "", -1L, false, false, true);
      plugin.checker.addToDatabase(info);
      return info;
   }

   private static Object field(String name) throws Exception {
      Field field = Main.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(plugin);
   }

   private static void setField(String name, Object value) throws Exception {
      Field field = Main.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(plugin, value);
   }

   private static void waitFor(BooleanSupplier condition) throws InterruptedException {
      long end = System.currentTimeMillis() + 10000L;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(20L);
      }
   }
}
