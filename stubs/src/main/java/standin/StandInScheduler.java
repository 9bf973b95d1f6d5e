// Stand-in, not Bukkit: runs plugins' asynchronous tasks on a pool of threads and the others on the one server thread;
// a tick is 50 ms. A task that throws is logged and runs again.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInScheduler implements BukkitScheduler {
   private static final long TICK_MILLIS = 50L;
   private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, task -> {
      Thread thread = new Thread(task, "Scheduler");
      thread.setDaemon(true);
      return thread;
   });
   private volatile Thread serverThread;
   private final ScheduledExecutorService server = Executors.newSingleThreadScheduledExecutor(task -> {
      this.serverThread = new Thread(task, "Server thread");
      this.serverThread.setDaemon(true);
      return this.serverThread;
   });
   private final List<Task> tasks = new CopyOnWriteArrayList<Task>();

   /**
    * A period of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException here; Bukkit
    * runs a period of 0 every tick and a negative one only once.
    */
   public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
      this.add(plugin, task, this.executor.scheduleAtFixedRate(guard(plugin, task), delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS));
   }

   public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
      this.add(plugin, task, this.server.schedule(guard(plugin, task), delay * TICK_MILLIS, TimeUnit.MILLISECONDS));
   }

   public void runTask(JavaPlugin plugin, Runnable task) {
      this.runTaskLater(plugin, task, 0L);
   }

   public boolean isServerThread() {
      return Thread.currentThread() == this.serverThread;
   }

   // The tasks of a plugin that are still to run.
   public List<Runnable> getTasks(JavaPlugin plugin) {
      List<Runnable> runnables = new ArrayList<Runnable>();
      for (Task task : this.tasks) {
         if (task.plugin == plugin && !task.future.isDone()) {
            runnables.add(task.runnable);
         }
      }
      return runnables;
   }

   public void cancelTasks(JavaPlugin plugin) {
      for (Task task : this.tasks) {
         if (task.plugin == plugin) {
            task.future.cancel(false);
            this.tasks.remove(task);
         }
      }
   }

   public void shutdown() {
      this.executor.shutdownNow();
      this.server.shutdownNow();
   }

   /**
    * A task is accepted here even from a disabled plugin; Bukkit throws
    * IllegalPluginAccessException when a plugin that is not enabled schedules one.
    */
   private void add(JavaPlugin plugin, Runnable runnable, Future<?> future) {
      this.tasks.removeIf(task -> task.future.isDone());
      this.tasks.add(new Task(plugin, runnable, future));
   }

   private static Runnable guard(JavaPlugin plugin, Runnable task) {
      return () -> {
         try {
            task.run();
         } catch (Throwable t) {
            LogManager.getRootLogger().warn("A task of " + plugin.getDescription().getName() + " threw an exception", t);
         }
      };
   }

   private static final class Task {
      final JavaPlugin plugin;
      final Runnable runnable;
      final Future<?> future;

      Task(JavaPlugin plugin, Runnable runnable, Future<?> future) {
         this.plugin = plugin;
         this.runnable = runnable;
         this.future = future;
      }
   }
}
