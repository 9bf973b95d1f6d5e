/*
 * Keeps what is known of one address: the fields that are stored for it, the names that logged in
 * from it and the times of its recent connections. Every setter stores its value and also raises
 * the needDbUpdate flag. The name map and the connection list are touched only by the synchronized
 * methods, so they can be used from several threads. The plain getters and setters are not
 * synchronized.
 */
package site.www.jhdev.net.antibot.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// What is known of one address: its database fields, the names that logged in from it and its recent connections.
public class IpInfo
{
    /**
     * The only final scalar field: there is no setter, so the address never changes after
     * construction.
     */
    private final String ip;
    private long lastSeen;
    private String countryTag;
    private boolean proxy;
    private boolean whitelisted;
    private boolean blacklisted;
    private String lastNick;
    /**
     * A time in milliseconds; getLoginStatusAndAdd sets it to five minutes past the connection
     * time it is given.
     */
    private long tempban;
    /**
     * Raised by every setter and otherwise set only by the constructor.
     */
    private boolean needDbUpdate;
    private boolean pingToServer;
    private boolean checked;
    /**
     * Maps each login name to its latest login time; adding a name again overwrites its time.
     */
    private final HashMap<String, Long> accounts;
    private final List<Long> connections;

    /**
     * The name map and the connection list always start empty, whatever the other arguments are.
     */
    public IpInfo(final String ip, final long lastSeen, final String countryTag, final boolean proxy, final boolean whitelisted, final boolean blacklisted, final String lastNick, final long tempban, final boolean needDbUpdate, final boolean pingToServer, final boolean checked) {
        this.ip = ip;
        this.lastSeen = lastSeen;
        this.countryTag = countryTag;
        this.proxy = proxy;
        this.whitelisted = whitelisted;
        this.blacklisted = blacklisted;
        this.lastNick = lastNick;
        this.tempban = tempban;
        this.needDbUpdate = needDbUpdate;
        this.pingToServer = pingToServer;
        this.checked = checked;
        this.accounts = new HashMap<String, Long>();
        this.connections = new ArrayList<Long>();
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decode(final String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IiIiiIIIII(final String s) {
        return s;
    }

    // Records a login name from this address; names older than five minutes are forgotten.
    public synchronized void addAccount(final String name, final long time) {
        // Ages are measured against the time passed in, not the clock, and removing through the
        // values view also drops the keys. For example, with time = now, a login at now - 301000
        // gives 301000 ≥ 300000 and is removed. Pruning runs before put, so a name that is added
        // again is kept with its new time.
        this.accounts.values().removeIf(login -> time - login >= 300000L);
        this.accounts.put(name, time);
    }

    // How many different names logged in from this address in the last five minutes.
    public synchronized int getAccounts5Min() {
        // Counts against the clock, so names that no later addAccount has pruned still stop
        // counting once they are 300000 ms old.
        final long time = System.currentTimeMillis();
        int total = 0;
        for (final long login : this.accounts.values()) {
            if (time - login < 300000L) {
                ++total;
            }
        }
        return total;
    }

    // 1: connects too often and autoTempban is on (a 5-minute tempban is set); 2: too often without it, or in an attack while still queued; 0: fine.
    public synchronized int getLoginStatusAndAdd(final boolean blockQueue, final boolean add, final boolean attack, final boolean autoTempban, final long time) {
        // With add false the caller checks the window without counting a connection.
        if (add) {
            this.connections.add(time);
        }
        // The window is 10000 ms back from the given time; a connection exactly 10000 ms old is
        // dropped.
        this.connections.removeIf(connection -> time - connection >= 10000L);
        // The limit is 10 connections, or 3 during an attack. Ten connections in the window give
        // 0; the eleventh makes 11 > 10 and gives 2, or 1 when autoTempban is on.
        if (this.connections.size() > (attack ? 3 : 10)) {
            if (autoTempban) {
                this.setTempban(time + 300000L);
                return 1;
            }
            return 2;
        }
        // The flood check comes first, so a flooding address with autoTempban gets 1 and its
        // tempban even while queued.
        if (attack && blockQueue) {
            return 2;
        }
        return 0;
    }

    public String getIp() {
        return this.ip;
    }

    public long getLastSeen() {
        return this.lastSeen;
    }

    public void setLastSeen(final long lastSeen) {
        this.lastSeen = lastSeen;
        this.needDbUpdate = true;
    }

    public String getCountryTag() {
        return this.countryTag;
    }

    public void setCountryTag(final String countryTag) {
        this.countryTag = countryTag;
        this.needDbUpdate = true;
    }

    public boolean isProxy() {
        return this.proxy;
    }

    public void setProxy(final boolean proxy) {
        this.proxy = proxy;
        this.needDbUpdate = true;
    }

    public boolean isWhitelisted() {
        return this.whitelisted;
    }

    public void setWhitelisted(final boolean whitelisted) {
        this.whitelisted = whitelisted;
        this.needDbUpdate = true;
    }

    public boolean isBlacklisted() {
        return this.blacklisted;
    }

    public void setBlacklisted(final boolean blacklisted) {
        this.blacklisted = blacklisted;
        this.needDbUpdate = true;
    }

    public String getLastNick() {
        return this.lastNick;
    }

    public void setLastNick(final String lastNick) {
        this.lastNick = lastNick;
        this.needDbUpdate = true;
    }

    public long getTempban() {
        return this.tempban;
    }

    public void setTempban(final long tempban) {
        this.tempban = tempban;
        this.needDbUpdate = true;
    }

    public boolean getPingToServer() {
        return this.pingToServer;
    }

    public void setPingToServer(final boolean pingToServer) {
        this.pingToServer = pingToServer;
        this.needDbUpdate = true;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setIsChecked(final boolean checked) {
        this.checked = checked;
        this.needDbUpdate = true;
    }

    public boolean getNeedDbUpdate() {
        return this.needDbUpdate;
    }
}
