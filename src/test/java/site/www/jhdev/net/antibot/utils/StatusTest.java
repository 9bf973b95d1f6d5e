/*
 * Tests Status: its one-second counts by kind and its attack level against the thresholds.
 */
package site.www.jhdev.net.antibot.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusTest
{
    @Test
    public void countsEachKindWithinTheLastSecond() throws InterruptedException {
        final Status status = new Status();
        status.update(1);
        status.update(1);
        status.update(2);
        // Any type other than 1 or 2 is counted as unknown.
        status.update(7);
        status.clear();
        assertEquals(2, status.getPingPerSecond());
        assertEquals(1, status.getLoginPerSecond());
        assertEquals(1, status.getUnkPerSecond());
        // After 1100 ms every record is over 1000 ms old, so clear drops them all.
        Thread.sleep(1100L);
        status.clear();
        assertEquals(0, status.getPingPerSecond() + status.getLoginPerSecond() + status.getUnkPerSecond());
    }

    @Test
    public void attackLevelCountsTheFiguresOverTheirThresholds() {
        final Status status = new Status();
        // The thresholds are strict: 15 logins give level 0 and the 16th gives 1. Records add up
        // across these calls, so 26 pings then make 2 and 11 unknown connections make 3.
        updates(status, 2, 15);
        assertEquals(0, status.getAttackLevel());
        updates(status, 2, 1);
        assertEquals(1, status.getAttackLevel());
        updates(status, 1, 26);
        assertEquals(2, status.getAttackLevel());
        updates(status, 3, 11);
        assertEquals(3, status.getAttackLevel());
    }

    private static void updates(final Status status, final int type, final int count) {
        for (int i = 0; i < count; ++i) {
            status.update(type);
        }
    }
}
