/*
 * Tests Checker on nickname screening, repeated chat lines, totals over its address database,
 * lookup by last name, and use from several threads. The thread tests start their workers through
 * inThreads, which releases all of them at once so that their calls overlap.
 */
package site.www.jhdev.net.antibot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;

import org.junit.Test;

public class CheckerTest
{
    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
     * Checker.
     */
    private final Checker checker = new Checker();

    @Test
    public void randomNicknames() {
        // These three are expected to be judged random; below, an ordinary name, an all-lowercase
        // one, a 16-character one, one with digits and one with underscores are expected not to
        // be.
        assertTrue(this.checker.isRandomNick("aBcDeFgH"));
        assertTrue(this.checker.isRandomNick("kQxzRwpT"));
        assertTrue(this.checker.isRandomNick("XKQzPW"));
        assertFalse(this.checker.isRandomNick("Steve"));
        assertFalse(this.checker.isRandomNick("steve"));
        assertFalse(this.checker.isRandomNick("ABCDEFGHIJKLMNOp"));
        assertFalse(this.checker.isRandomNick("Ab12345"));
        assertFalse(this.checker.isRandomNick("aB_cD_eF"));
    }

    @Test
    public void theFourthSameMessageWithinASecondIsSpam() throws InterruptedException {
        assertFalse(this.checker.messageCheck("hello"));
        // The uppercase line counts as the same message: if it did not, the "hello" two lines down
        // would only be the third repeat, not the fourth.
        assertFalse(this.checker.messageCheck("HELLO"));
        assertFalse(this.checker.messageCheck("hello"));
        assertTrue(this.checker.messageCheck("hello"));
        // A different text keeps its own count, so it is not reported.
        assertFalse(this.checker.messageCheck("something else"));
        // After a second the earlier lines no longer count, so "hello" starts over.
        Thread.sleep(1000L);
        assertFalse(this.checker.messageCheck("hello"));
    }

    // Chat events come on each player's own thread: lines checked at once are all checked.
    @Test
    public void chatLinesOfSeveralPlayersAtOnceAreAllChecked() throws InterruptedException {
        // Every line is unique, so none may be reported. A failed assertion ends its thread before
        // it is counted, so the result would then fall below 4.
        assertEquals(4, inThreads(4, thread -> {
            for (int i = 0; i < 2000; ++i) {
                assertFalse(this.checker.messageCheck("player " + thread + " says " + i));
            }
        }));
    }

    @Test
    public void totalsOverTheDatabase() {
        final long now = System.currentTimeMillis();
        this.checker.addToDatabase(new IpInfo("1.0.0.1", now, "", true, false, false, "", -1L, false, false, true));
        this.checker.addToDatabase(new IpInfo("1.0.0.2", now, "", false, true, false, "", now + 60000L, false, true, true));
        this.checker.addToDatabase(new IpInfo("1.0.0.3", now, "", false, false, true, "", now - 1L, false, false, false));
        this.checker.addToDatabase(new IpInfo("1.0.0.3", now, "", true, true, false, "", -1L, false, true, true));
        assertEquals(3, this.checker.getTotalDatabaseIps());
        assertEquals(1, this.checker.getTotalProxies());
        assertEquals(1, this.checker.getTotalNonProxies());
        assertEquals(1, this.checker.getTotalWhitelisted());
        assertEquals(1, this.checker.getTotalBlacklisted());
        assertEquals(1, this.checker.getTotalPing());
        assertEquals(1, this.checker.getTotalTempbanned());
    }

    @Test
    public void findsAnEntryByItsLastNickIgnoringCase() {
        final IpInfo info = new IpInfo("2.0.0.1", System.currentTimeMillis(), "", false, false, false, "Alice", -1L, false, false, true);
        this.checker.addToDatabase(info);
        // The stored object itself is returned, found even though the case of the name differs.
        assertSame(info, this.checker.getIpByNick("alice"));
        assertNull(this.checker.getIpByNick("bob"));
    }

    // Logins queue addresses from threads of their own, and each check runs on one: every address leaves the queue,
    // and no check thread fails.
    @Test
    public void addressesQueuedFromManyThreadsAllLeaveTheQueue() throws InterruptedException {
        final List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
        // The handler is global and catches failures of the check threads Checker starts; the
        // finally block resets it so that other tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            inThreads(8, thread -> {
                for (int i = 0; i < 100; ++i) {
                    // Eight threads queue 800 distinct addresses, "5.t.0.i".
                    this.checker.addToQueue("5." + thread + ".0." + i);
                }
            });
            // Polls the queue for up to 15 s.
            final long end = System.currentTimeMillis() + 15000L;
            while (this.checker.getQueueSize() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20L);
            }
            // Gives check threads that have just left the queue time to finish and report any
            // failure.
            Thread.sleep(200L);
        }
        finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals(0, this.checker.getQueueSize());
        assertEquals(Collections.emptyList(), thrown);
    }

    // The global blacklist sync adds entries on its own thread while logins add theirs and the totals are counted.
    @Test
    public void entriesAddedFromManyThreadsAreAllKept() throws InterruptedException {
        assertEquals(4, inThreads(4, thread -> {
            for (int i = 0; i < 2000; ++i) {
                // The last two octets come from i: for example, i = 300 gives "6.t.1.44", so 4 ×
                // 2000 = 8000 distinct addresses.
                this.checker.addToDatabase(new IpInfo("6." + thread + "." + i / 256 + "." + i % 256, System.currentTimeMillis(), "", false, false, false, "", -1L, false, false, true));
                // Counting while the other threads add entries exercises reads during writes.
                this.checker.getTotalProxies();
            }
        }));
        assertEquals(8000, this.checker.getTotalDatabaseIps());
    }

    // Runs the work on count threads at once; answers how many of them ran it through.
    private static int inThreads(final int count, final IntConsumer work) throws InterruptedException {
        // All threads wait on this latch, so their work starts together.
        final CountDownLatch start = new CountDownLatch(1);
        final AtomicInteger finished = new AtomicInteger();
        final List<Thread> threads = new ArrayList<Thread>();
        for (int t = 0; t < count; ++t) {
            final int thread = t;
            threads.add(new Thread(() -> {
                try {
                    start.await();
                    work.accept(thread);
                    // Counted only when the work returns normally; an AssertionError ends the
                    // thread before this line.
                    finished.incrementAndGet();
                }
                catch (InterruptedException e) {}
            }));
            threads.get(t).start();
        }
        start.countDown();
        for (final Thread thread : threads) {
            // Joining every thread makes the returned count final.
            thread.join();
        }
        return finished.get();
    }
}
