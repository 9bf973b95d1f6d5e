package site.www.jhdev.net.antibot.utils;

import java.util.ArrayList;
import java.util.List;

// Connections of the last second by kind, the peak of them and the state the status timers in Main keep.
public class Status
{
    private final List<Long> pings;
    private final List<Long> logins;
    private final List<Long> unknown;
    private int peak;
    private int oldPeak;
    private boolean haveUpdate;
    private boolean isUp;
    private int frame;

    public Status() {
        this.pings = new ArrayList<Long>();
        this.logins = new ArrayList<Long>();
        this.unknown = new ArrayList<Long>();
    }

    // Records a connection now: 1 a server-list ping, 2 a login, any other number an unknown one.
    public synchronized void update(final int type) {
        final List<Long> list = (type == 1) ? this.pings : ((type == 2) ? this.logins : this.unknown);
        list.add(System.currentTimeMillis());
    }

    // Drops the records older than one second.
    public synchronized void clear() {
        final long time = System.currentTimeMillis();
        this.pings.removeIf(record -> time - record > 1000L);
        this.logins.removeIf(record -> time - record > 1000L);
        this.unknown.removeIf(record -> time - record > 1000L);
    }

    public synchronized int getPingPerSecond() {
        return this.pings.size();
    }

    public synchronized int getLoginPerSecond() {
        return this.logins.size();
    }

    public synchronized int getUnkPerSecond() {
        return this.unknown.size();
    }

    // How many of the per-second figures are over the thresholds Main's updateAttackStatus uses; 0 is calm.
    public synchronized int getAttackLevel() {
        int level = 0;
        if (this.logins.size() > 15) {
            ++level;
        }
        if (this.pings.size() > 25) {
            ++level;
        }
        if (this.unknown.size() > 10) {
            ++level;
        }
        return level;
    }

    // The next frame of the idle animation: ".", "..", "...", then again.
    public String getNext() {
        this.frame = this.frame % 3 + 1;
        return "...".substring(0, this.frame);
    }

    public int getPeak() {
        return this.peak;
    }

    public void setPeak(final int peak) {
        this.peak = peak;
    }

    public int getOldPeak() {
        return this.oldPeak;
    }

    public void setOldPeak(final int oldPeak) {
        this.oldPeak = oldPeak;
    }

    public boolean getHaveUpdate() {
        return this.haveUpdate;
    }

    public void setHaveUpdate(final boolean haveUpdate) {
        this.haveUpdate = haveUpdate;
    }

    public boolean getIsUp() {
        return this.isUp;
    }

    public void setIsUp(final boolean isUp) {
        this.isUp = isUp;
    }
}
