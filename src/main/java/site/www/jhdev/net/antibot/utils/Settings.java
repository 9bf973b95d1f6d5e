/*
 * Holds seven settings as plain fields with getters and setters; no value is checked. Until a
 * setter runs, the booleans are false, the limit is 0 and the list is null.
 */
package site.www.jhdev.net.antibot.utils;

import java.util.List;

// The settings that Main reads from its configuration.
public class Settings
{
    private boolean autoTempban;
    private boolean forceAddServerList;
    /**
     * No range is enforced: any int, including 0 or a negative, is stored as given.
     */
    private int onlineIpLimit;
    private boolean whitelistCountryEnabled;
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through the getter.
     */
    private List<String> globalProxyListDownloader;
    private boolean blockRandomlyNicknames;
    private boolean blockProxyVPN;

    public boolean getAutoTempban() {
        return this.autoTempban;
    }

    public void setAutoTempban(final boolean autoTempban) {
        this.autoTempban = autoTempban;
    }

    public boolean getForceAddServerList() {
        return this.forceAddServerList;
    }

    public void setForceAddServerList(final boolean forceAddServerList) {
        this.forceAddServerList = forceAddServerList;
    }

    public int getOnlineIpLimit() {
        return this.onlineIpLimit;
    }

    public void setOnlineIpLimit(final int onlineIpLimit) {
        this.onlineIpLimit = onlineIpLimit;
    }

    public boolean getWhitelistCountryEnabled() {
        return this.whitelistCountryEnabled;
    }

    public void setWhitelistCountryEnabled(final boolean whitelistCountryEnabled) {
        this.whitelistCountryEnabled = whitelistCountryEnabled;
    }

    public List<String> getGlobalProxyListDownloader() {
        return this.globalProxyListDownloader;
    }

    /**
     * Keeps the caller's list itself, not a copy; passing null makes the getter return null.
     */
    public void setGlobalProxyListDownloader(final List<String> globalProxyListDownloader) {
        this.globalProxyListDownloader = globalProxyListDownloader;
    }

    public boolean getBlockRandomlyNicknames() {
        return this.blockRandomlyNicknames;
    }

    public void setBlockRandomlyNicknames(final boolean blockRandomlyNicknames) {
        this.blockRandomlyNicknames = blockRandomlyNicknames;
    }

    public boolean getBlockProxyVPN() {
        return this.blockProxyVPN;
    }

    public void setBlockProxyVPN(final boolean blockProxyVPN) {
        this.blockProxyVPN = blockProxyVPN;
    }
}
