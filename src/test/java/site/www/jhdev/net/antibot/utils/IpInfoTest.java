/*
 * Tests IpInfo's five-minute name count and its connection-flood verdicts, including the tempban,
 * the attack limit and the queue block.
 */
package site.www.jhdev.net.antibot.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IpInfoTest
{
    /**
     * Fixed once per test instance, so every call in a test shares one time.
     */
    private final long now = System.currentTimeMillis();

    private static IpInfo newInfo() {
        return new IpInfo("3.0.0.1", System.currentTimeMillis(), "", false, false, false, "", -1L, false, false, true);
    }

    @Test
    public void countsDifferentNamesOfTheLastFiveMinutes() {
        final IpInfo info = newInfo();
        info.addAccount("old", this.now - 301000L);
        info.addAccount("a", this.now);
        info.addAccount("b", this.now);
        // The repeated name overwrites its entry: the names "a" and "b" remain, and "old" was
        // pruned when "a" was first added.
        info.addAccount("a", this.now);
        assertEquals(2, info.getAccounts5Min());
    }

    @Test
    public void moreThanTenConnectionsInTenSecondsAreAFlood() {
        final IpInfo info = newInfo();
        // Kept for now, but the next call, made at now, drops it as exactly 10000 ms old. The ten
        // calls then hold 10 connections and give 0, and the eleventh holds 11 and gives 2.
        info.getLoginStatusAndAdd(false, true, false, false, this.now - 10000L);
        for (int i = 0; i < 10; ++i) {
            assertEquals(0, info.getLoginStatusAndAdd(false, true, false, false, this.now));
        }
        assertEquals(2, info.getLoginStatusAndAdd(false, true, false, false, this.now));
        assertEquals(1, info.getLoginStatusAndAdd(false, true, false, true, this.now));
        assertEquals(this.now + 300000L, info.getTempban());
    }

    @Test
    public void duringAnAttackMoreThanThreeAreAFloodAndQueuedAddressesAreBlocked() {
        final IpInfo info = newInfo();
        for (int i = 0; i < 3; ++i) {
            assertEquals(0, info.getLoginStatusAndAdd(false, true, true, false, this.now));
        }
        assertEquals(2, info.getLoginStatusAndAdd(false, true, true, false, this.now));
        // blockQueue alone gives 0; it blocks only together with attack.
        assertEquals(0, newInfo().getLoginStatusAndAdd(true, true, false, false, this.now));
        assertEquals(2, newInfo().getLoginStatusAndAdd(true, true, true, false, this.now));
    }
}
