package site.www.jhdev.net.antibot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckerTest
{
    private final Checker checker = new Checker();

    @Test
    public void randomNicknames() {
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
        assertFalse(this.checker.messageCheck("HELLO"));
        assertFalse(this.checker.messageCheck("hello"));
        assertTrue(this.checker.messageCheck("hello"));
        assertFalse(this.checker.messageCheck("something else"));
        Thread.sleep(1000L);
        assertFalse(this.checker.messageCheck("hello"));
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
        assertSame(info, this.checker.getIpByNick("alice"));
        assertNull(this.checker.getIpByNick("bob"));
    }
}
