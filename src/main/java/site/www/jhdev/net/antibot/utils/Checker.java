/*
 * Keeps a concurrent map of IpInfo records keyed by IP and runs background checks that decide
 * whether an address is a proxy and what its country is. addToQueue adds an IP to queue and calls
 * check(), which starts a thread that moves one IP from queue to checking, queries the DNSBL zones
 * through the DNS context built by loadDNSBL, then makes up to three HTTP lookups, and writes the
 * verdict into the stored IpInfo. Each finished check calls check() again, so a chain keeps
 * pulling IPs until queue is empty. The other methods count records, spot repeated chat messages,
 * judge nicknames, and import IP lists from URLs in a background thread. Literal strings come from
 * decode at runtime, keyed by the calling method.
 */
package site.www.jhdev.net.antibot.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.net.ssl.HttpsURLConnection;

/**
 * The constructor does network work: it builds the DNS context and fetches the server address
 * before returning.
 */
public class Checker
{
    /**
     * Start time of the current one-second window used by messageCheck, not the time of the last
     * message.
     */
    private long lastMessageTime;
    /**
     * Keys are the IP with a decoded substring removed; addToDatabase, getIpInfo and
     * removeFromDatabase all strip it the same way so lookups match.
     */
    private ConcurrentHashMap<String, IpInfo> ipDatabase;
    private final Pattern urlPattern;
    private final Pattern ipV4Pattern;
    /**
     * Plain ArrayList, touched only inside the synchronized messageCheck.
     */
    private List<String> recentMessages;
    /**
     * Cache for getServerIp; an empty value means it has not been fetched.
     */
    private String serverIp;
    /**
     * Zone suffixes appended to the reversed address in check; loadDNSBL appends to it, so calling
     * it twice would query each zone twice.
     */
    private List<String> dnsblServers;
    /**
     * Stays null if loadDNSBL fails; each DNSBL query in check then throws, the per-zone catch
     * swallows it, and no DNSBL hits are counted.
     */
    private DirContext dirContext;
    private String[] attributeIds;
    /**
     * IPs waiting for a check; check moves the head into checking under the monitor of this
     * object.
     */
    private List<String> queue;
    /**
     * IPs being checked now; its size caps how many check threads proceed and offsets positions in
     * getQueueLocation.
     */
    private List<String> checking;

    /**
     * Counts records that are checked and not proxies; unchecked records are left out even when
     * not proxies.
     */
    public int getTotalNonProxies() {
        int total = 0;
        for (IpInfo ipInfo : this.getIps()) {
            if (ipInfo.isProxy() || !ipInfo.isChecked()) {
                continue;
            }
            ++total;
        }
        return total;
    }

    /**
     * Replaces a decoded substring in the text, then returns the first match of a decoded regex,
     * or null when nothing matches; addToBlacklist uses it to pull an address out of each list
     * line.
     */
    public String getIP(final String text) {
        final Matcher m = Pattern.compile(IpInfo.decode("")).matcher(text.replace(decode(""), IpInfo.decode("")));
        if (m.find()) {
            return m.group();
        }
        return null;
    }

    public int getTotalWhitelisted() {
        int total = 0;
        for (IpInfo ipInfo : this.getIps()) {
            if (ipInfo.isWhitelisted()) {
                ++total;
            }
        }
        return total;
    }

    public boolean isInQueue(final String ip) {
        return this.checking.contains(ip) || this.queue.contains(ip);
    }

    public int getTotalDatabaseIps() {
        return this.ipDatabase.size();
    }

    /**
     * Retries through recursion: a response that is a decoded rejected value or not 4 to 5
     * characters long causes a 10-second sleep and another call with attempts + 1. Starting from
     * 0, calls 0, 1 and 2 can each fail, and call 3 returns the decoded fallback, so the caller
     * can block for about 30 seconds plus request timeouts. A null host is replaced with a decoded
     * default, and any other host is lower-cased.
     */
    public String isBlacklistedServer(final int port, final String host, final int attempts, final boolean caching) {
        if (attempts >= 3) {
            return decode("");
        }
        final String response = this.getURLString(IpInfo.decode("") + port + decode("") + ((host == null) ? IpInfo.decode("") : host.toLowerCase()), caching);
        if (response.equalsIgnoreCase(decode("")) || response.length() < 4 || response.length() > 5) {
            try {
                Thread.sleep(10000L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            return this.isBlacklistedServer(port, host, attempts + 1, caching);
        }
        return response;
    }

    /**
     * Counts characters by class and turns each count into a percentage of the length. Worked
     * cases: "AbCdEf" is 50% upper and 50% lower, so it returns true. "Steve" is 20% upper, which
     * is not above 20, so it returns false. "jOhNny12" is 25% upper, 50% lower and 25% digits, so
     * it returns true. An empty nick makes every percentage NaN, every comparison fails, and the
     * result is false.
     */
    public boolean isRandomNick(final String nick) {
        final int len = nick.length();
        double lower = 0.0;
        double upper = 0.0;
        double digits = 0.0;
        double symbols = 0.0;
        for (final char c : nick.toCharArray()) {
            if (Character.isLetter(c)) {
                if (Character.isLowerCase(c)) {
                    ++lower;
                }
                else {
                    ++upper;
                }
            }
            else if (Character.isDigit(c)) {
                ++digits;
            }
            else {
                ++symbols;
            }
        }
        final double percentLowercase = lower * 100.0 / len;
        final double percentUppercase = upper * 100.0 / len;
        final double percentDigits = digits * 100.0 / len;
        final double percentSymbols = symbols * 100.0 / len;
        // 6.25% is exactly one character in sixteen, so a 16-character nick with a single capital
        // or a single lowercase letter is never flagged; the == tests only match these exact
        // ratios.
        if (percentUppercase == 100.0 || percentLowercase == 100.0 || percentUppercase == 6.25 || percentLowercase == 6.25) {
            return false;
        }
        if (percentDigits > 35.0) {
            return false;
        }
        if (percentSymbols > 7.0) {
            return false;
        }
        if (percentUppercase == 50.0 && percentLowercase == 50.0) {
            return true;
        }
        // When uppercase is the minority, more than 20% capitals is taken as random; otherwise any
        // nick whose lowercase share is under 80% counts as random.
        if (percentUppercase < percentLowercase) {
            if (percentUppercase > 20.0) {
                return true;
            }
        }
        else if (percentLowercase < 80.0) {
            return true;
        }
        return false;
    }

    /**
     * Strips the same substring as addToDatabase before the lookup; returns null for unknown IPs,
     * and a null ip throws.
     */
    public IpInfo getIpInfo(final String ip) {
        return this.ipDatabase.getOrDefault(ip.replace(IpInfo.decode(""), ""), null);
    }

    /**
     * The lower-cased URL's prefix picks the HTTPS or the HTTP branch. Each branch first sets
     * JVM-wide system properties, which affect every later connection in the process. Only the
     * first field of each line, split on a decoded separator, is kept.
     */
    public List<String> getURLList(final String urlString) {
        try {
            if (urlString.toLowerCase().startsWith(decode(""))) {
                System.setProperty(IpInfo.decode(""), decode(""));
                System.setProperty(IpInfo.decode(""), "");
                System.setProperty(decode(""), "");
                final HttpsURLConnection httpsURLConnection = (HttpsURLConnection)new URL(urlString).openConnection();
                httpsURLConnection.setRequestProperty(IpInfo.decode(""), decode(""));
                httpsURLConnection.setConnectTimeout(5000);
                httpsURLConnection.setReadTimeout(15000);
                httpsURLConnection.setDoOutput(false);
                httpsURLConnection.connect();
                final BufferedReader in = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                final List<String> list = new ArrayList<String>();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    try {
                        // A line that split turns into an empty array, such as one made only of
                        // separators, throws here and is skipped rather than ending the read.
                        list.add(inputLine.split(IpInfo.decode(""))[0]);
                    }
                    catch (Exception ex) {}
                }
                in.close();
                return list;
            }
            System.setProperty(decode(""), IpInfo.decode(""));
            System.setProperty(decode(""), "");
            System.setProperty(IpInfo.decode(""), "");
            final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(urlString).openConnection();
            httpURLConnection.setRequestProperty(decode(""), IpInfo.decode(""));
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.connect();
            final BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            final List<String> list = new ArrayList<String>();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                try {
                    list.add(inputLine.split(decode(""))[0]);
                }
                catch (Exception ex) {}
            }
            in.close();
            return list;
        }
        catch (Exception e) {
            System.out.println(IpInfo.decode("") + urlString + decode("") + e.getLocalizedMessage());
        }
        return new ArrayList<String>();
    }

    /**
     * Uses matches(), so the whole string must fit the pattern, not just part of it.
     */
    public boolean isIpV4(final String ip) {
        return this.ipV4Pattern.matcher(ip).matches();
    }

    /**
     * Returns true when a message resembles each of the three previous messages kept in the
     * current second. Trace of "hi" sent four times within one second: the stack goes 0, 1, 2,
     * then 3, and only the fourth call returns true. The window resets once 1000 ms have passed
     * since it opened.
     */
    public synchronized boolean messageCheck(final String message) {
        if (System.currentTimeMillis() - this.lastMessageTime >= 1000L) {
            this.lastMessageTime = System.currentTimeMillis();
            this.recentMessages.clear();
        }
        // With four messages stored the oldest is dropped, so each call compares against at most
        // three earlier messages and stack >= 3 needs all of them to match.
        if (this.recentMessages.size() > 3) {
            this.recentMessages.remove(0);
        }
        int stack = 0;
        for (final String str : this.recentMessages) {
            if (str.equalsIgnoreCase(message)) {
                ++stack;
            }
            else {
                // Without an exact case-insensitive match, a message still counts when at least
                // five of its pieces, ignoring one-character ones, occur as case-sensitive
                // substrings of the earlier message.
                int intersection = 0;
                for (final String word : message.split(IpInfo.decode(""))) {
                    if (word.length() != 1) {
                        if (str.contains(word)) {
                            ++intersection;
                        }
                    }
                }
                if (intersection >= 5) {
                    ++stack;
                }
            }
        }
        this.recentMessages.add(message);
        return stack >= 3;
    }

    /**
     * Fills dnsblServers with six zone suffixes and builds one provider string by wrapping each of
     * the two resolvers in decoded text. It passes four environment entries, the last holding that
     * string, to InitialDirContext. A failure prints the trace and leaves dirContext as it was.
     */
    public void loadDNSBL() {
        try {
            final StringBuilder domain = new StringBuilder("");
            final List<String> resolvers = new ArrayList<String>();
            resolvers.add(decode(""));
            resolvers.add(IpInfo.decode(""));
            this.dnsblServers.add(decode(""));
            this.dnsblServers.add(IpInfo.decode(""));
            this.dnsblServers.add(decode(""));
            this.dnsblServers.add(IpInfo.decode(""));
            this.dnsblServers.add(decode(""));
            this.dnsblServers.add(IpInfo.decode(""));
            final Iterator iterator = resolvers.iterator();
            while (iterator.hasNext()) {
                final String url = (String)iterator.next();
                domain.append(decode("")).append(url).append(IpInfo.decode(""));
            }
            final Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(decode(""), IpInfo.decode(""));
            env.put(decode(""), IpInfo.decode(""));
            env.put(decode(""), IpInfo.decode(""));
            env.put(decode(""), domain.toString());
            this.dirContext = new InitialDirContext(env);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void check() {
        new Thread(() -> {
            // Read without the lock, so the limit of 15 in checking is approximate; a thread that
            // finds it full just ends, and a later check() call picks the work up.
            if (this.checking.size() >= 15) {
                return;
            }
            else {
                int provencheck = 0;
                final String ip;
                // Synchronizes on this, the same monitor as addToQueue, so an IP is never seen in
                // neither list between the removal and the add.
                synchronized (this) {
                    if (this.queue.isEmpty()) {
                        return;
                    }
                    ip = this.queue.remove(0);
                    this.checking.add(ip);
                }
                try {
                    // List.remove(Object) drops one occurrence per call, so five passes clear up
                    // to five leftover copies of the IP from queue.
                    for (int i = 0; i < 5; ++i) {
                        if (this.queue.contains(ip)) {
                            this.queue.remove(ip);
                        }
                    }
                    boolean provenproxy = false;
                    // DNSBL queries use the address octets in reverse order
                    final String[] splitip = ip.split(decode(""));
                    final StringBuilder dnsbl_lookup = new StringBuilder();
                    for (final String part : splitip) {
                        dnsbl_lookup.insert(0, '.');
                        dnsbl_lookup.insert(0, part);
                    }
                    final String finishedaddress = dnsbl_lookup.toString();
                    // Each zone answering with the requested attribute adds one to provencheck;
                    // the second hit sets provenproxy and stops the loop. Lookup errors, including
                    // a name with no record, are ignored per zone.
                    for (final String dnsbl : this.dnsblServers) {
                        try {
                            final Attributes attrs = this.dirContext.getAttributes(finishedaddress + dnsbl, this.attributeIds);
                            if (attrs.get(IpInfo.decode("")) != null && (++provencheck >= 2 || provenproxy)) {
                                provenproxy = true;
                                break;
                            }
                        }
                        catch (Exception ex) {}
                    }
                    // The country lookup must succeed: a reply with fewer than two fields, a
                    // non-integer first field, or an unexpected second field throws. The rethrow
                    // sends control to the outer catch, which drops the IP from both lists without
                    // touching its record.
                    String country = null;
                    try {
                        final URLConnection con = new URL(decode("") + ip).openConnection();
                        con.setRequestProperty(IpInfo.decode(""), decode(""));
                        con.setConnectTimeout(5000);
                        con.setReadTimeout(5000);
                        con.connect();
                        final BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String plainText = "";
                        String s;
                        while ((s = buffer.readLine()) != null) {
                            plainText += s;
                        }
                        buffer.close();
                        final String[] data = plainText.split(IpInfo.decode(""));
                        if (plainText == null || plainText.isEmpty() || data.length <= 1) {
                            throw new Exception(decode("") + plainText);
                        }
                        try {
                            Integer.parseInt(data[0]);
                        }
                        catch (Exception e) {
                            throw new Exception(IpInfo.decode("") + plainText);
                        }
                        // A two-character second field is used as the country code, taken from a
                        // second split of the raw reply; otherwise only one decoded value is
                        // accepted, and it maps to a decoded country.
                        if (data[1].length() == 2) {
                            country = plainText.split(decode(""))[1];
                        }
                        else {
                            if (!data[1].equalsIgnoreCase(IpInfo.decode(""))) {
                                throw new Exception(IpInfo.decode("") + plainText);
                            }
                            country = decode("");
                        }
                        // One first-field value is a direct proxy verdict; another adds one point
                        // toward the two-point threshold.
                        if (data[0].equalsIgnoreCase(decode(""))) {
                            ++provencheck;
                            provenproxy = true;
                        }
                        else if (data[0].equalsIgnoreCase(IpInfo.decode(""))) {
                            ++provencheck;
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    // The second lookup runs only while the verdict is still open; an exact reply
                    // match adds one point and errors are ignored. The else branch is reached only
                    // when two points were already reached, so it confirms the proxy verdict.
                    if (provencheck < 2 && !provenproxy) {
                        try {
                            final URLConnection con = new URL(decode("") + ip).openConnection();
                            con.setRequestProperty(IpInfo.decode(""), decode(""));
                            con.setConnectTimeout(5000);
                            con.setReadTimeout(5000);
                            con.connect();
                            final BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String plainText = "";
                            String s;
                            while ((s = buffer.readLine()) != null) {
                                plainText += s;
                            }
                            buffer.close();
                            if (plainText.equalsIgnoreCase(IpInfo.decode(""))) {
                                ++provencheck;
                            }
                        }
                        catch (Exception ex) {}
                    }
                    else {
                        provenproxy = true;
                    }
                    // Third lookup under the same rule, but it tests for a substring rather than
                    // an exact reply.
                    if (provencheck < 2 && !provenproxy) {
                        try {
                            final URLConnection con = new URL(decode("") + ip).openConnection();
                            con.setRequestProperty(IpInfo.decode(""), decode(""));
                            con.setConnectTimeout(5000);
                            con.setReadTimeout(5000);
                            con.connect();
                            final BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String plainText = "";
                            String s;
                            while ((s = buffer.readLine()) != null) {
                                plainText += s;
                            }
                            buffer.close();
                            if (plainText.contains(IpInfo.decode(""))) {
                                ++provencheck;
                            }
                        }
                        catch (Exception ex) {}
                    }
                    else {
                        provenproxy = true;
                    }
                    // Two points from any mix of sources mark a proxy, for example one DNSBL hit
                    // plus one point from the second lookup.
                    if (provencheck >= 2) {
                        provenproxy = true;
                    }
                    final IpInfo ipInfo = this.getIpInfo(ip);
                    // The record was removed while it was being checked: clean both lists and
                    // start the next check, then return so the check() at the end is not called
                    // twice.
                    if (ipInfo == null) {
                        for (int i = 0; i < 5; ++i) {
                            if (this.queue.contains(ip)) {
                                this.queue.remove(ip);
                            }
                            if (this.checking.contains(ip)) {
                                this.checking.remove(ip);
                            }
                        }
                        this.check();
                        return;
                    }
                    else {
                        // The proxy flag is only ever set here and never cleared, so an earlier
                        // proxy mark survives a clean recheck.
                        if (provenproxy) {
                            ipInfo.setProxy(true);
                        }
                        if (country == null) {
                            ipInfo.setIsChecked(false);
                        }
                        else {
                            country = country.toUpperCase();
                            ipInfo.setCountryTag(country);
                            ipInfo.setIsChecked(true);
                        }
                        ipInfo.setPingToServer(false);
                    }
                    for (int i = 0; i < 5; ++i) {
                        if (this.checking.contains(ip)) {
                            this.checking.remove(ip);
                        }
                    }
                }
                catch (Exception ex) {
                    // On failure the IP leaves both lists and its record keeps its previous
                    // checked state, so an IP that was never checked stays unchecked.
                    for (int i = 0; i < 5; ++i) {
                        if (this.queue.contains(ip)) {
                            this.queue.remove(ip);
                        }
                        if (this.checking.contains(ip)) {
                            this.checking.remove(ip);
                        }
                    }
                }
                // Chains to the next queued IP; each finished check starts a new thread.
                this.check();
            }
        }).start();
    }

    public int getTotalPing() {
        int total = 0;
        for (final IpInfo ipInfo : this.getIps()) {
            if (ipInfo.getPingToServer()) {
                ++total;
            }
        }
        return total;
    }

    /**
     * Joins all response lines with no separator between them. Any failure prints the trace and
     * returns a decoded fallback instead of throwing, and the connect and read timeouts are 5
     * seconds each.
     */
    public String getURLString(String urlString, final boolean async) {
        try {
            final URLConnection con = new URL(urlString).openConnection();
            con.setRequestProperty(IpInfo.decode(""), decode(""));
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.connect();
            final BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String answer = "";
            String inputLine;
            while ((inputLine = buffer.readLine()) != null) {
                answer += inputLine;
            }
            buffer.close();
            return answer;
        }
        catch (Exception e) {
            e.printStackTrace();
            return IpInfo.decode("");
        }
    }

    /**
     * A record counts while the current time is before its tempban time.
     */
    public int getTotalTempbanned() {
        int total = 0;
        final Long currentTime = System.currentTimeMillis();
        for (final IpInfo ipInfo : this.getIps()) {
            if (currentTime < ipInfo.getTempban()) {
                ++total;
            }
        }
        return total;
    }

    /**
     * For each IPv4 address found in the list, it creates an unknown record with times 5 days in
     * the past (432000000 ms) and 90 minutes ahead (5400000 ms). For a known record that is
     * neither proxy, whitelisted nor tempbanned, it sets a new 90-minute tempban. It returns how
     * many were added or newly tempbanned.
     */
    private int addToBlacklist(final String urlString) {
        final Long currentTime = System.currentTimeMillis();
        int synced = 0;
        for (String ip : this.getURLList(urlString)) {
            ip = this.getIP(ip);
            if (ip != null) {
                if (!this.isIpV4(ip)) {
                    continue;
                }
                final IpInfo ipInfo = this.getIpInfo(ip);
                if (ipInfo == null) {
                    this.addToDatabase(new IpInfo(ip, currentTime - 432000000L, decode(""), false, false, false, "", currentTime + 5400000L, false, false, true));
                    ++synced;
                }
                else {
                    // Proxies only get lastSeen refreshed and are not counted; whitelisted or
                    // still-tempbanned non-proxies are skipped unchanged.
                    if (ipInfo.isProxy() || ipInfo.isWhitelisted() || currentTime <= ipInfo.getTempban()) {
                        if (!ipInfo.isProxy()) {
                            continue;
                        }
                        ipInfo.setLastSeen(currentTime);
                    }
                    else {
                        ipInfo.setTempban(currentTime + 5400000L);
                        ipInfo.setLastSeen(currentTime);
                        ++synced;
                    }
                }
            }
        }
        return synced;
    }

    /**
     * The collections must exist before loadDNSBL, which appends to dnsblServers; getServerIp then
     * blocks for up to the HTTP timeouts.
     */
    public Checker() {
        this.attributeIds = new String[] { IpInfo.decode("") };
        this.queue = Collections.synchronizedList(new ArrayList<String>());
        this.checking = Collections.synchronizedList(new ArrayList<String>());
        this.dnsblServers = new ArrayList<String>();
        this.ipDatabase = new ConcurrentHashMap<String, IpInfo>();
        this.urlPattern = Pattern.compile(decode(""));
        this.ipV4Pattern = Pattern.compile(IpInfo.decode(""));
        this.recentMessages = new ArrayList<String>();
        this.lastMessageTime = 0L;
        this.serverIp = "";
        this.checking.clear();
        this.queue.clear();
        this.dnsblServers.clear();
        this.loadDNSBL();
        this.getServerIp();
    }

    public int getTotalProxies() {
        int total = 0;
        for (final IpInfo ipInfo : this.getIps()) {
            if (ipInfo.isProxy()) {
                ++total;
            }
        }
        return total;
    }

    /**
     * Returns the raw response body or getURLString's fallback, with no parsing.
     */
    public String getCountryTag(final String ip) {
        try {
            return this.getURLString(decode("") + ip, false);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * The first record stored for a normalized IP wins; later records with the same key are
     * ignored rather than replacing it.
     */
    public void addToDatabase(final IpInfo ipInfo) {
        if (!this.ipDatabase.containsKey(ipInfo.getIp().replace(IpInfo.decode(""), ""))) {
            this.ipDatabase.put(ipInfo.getIp().replace(decode(""), ""), ipInfo);
        }
    }

    /**
     * Counts IPs both waiting and in progress.
     */
    public int getQueueSize() {
        return this.queue.size() + this.checking.size();
    }

    /**
     * Requires a full match of a decoded regex and a length from 3 to 16.
     */
    public boolean isValidMinecraftNick(final String nick) {
        return nick.matches(IpInfo.decode("")) && nick.length() >= 3 && nick.length() <= 16;
    }

    // Decodes a string with a key made of the calling class and method name
    public static String decode(String s) {
        // Element 1 of the stack trace is the caller, so the key is the caller's fully qualified
        // class name followed by its method name. The same input therefore decodes differently in
        // different methods, and moving a decode call to another method changes its result.
        final StackTraceElement stack = new RuntimeException().getStackTrace()[1];
        final String pattern = new StringBuffer(stack.getClassName()).append(stack.getMethodName()).toString();
        final int keyEnd = pattern.length() - 1;
        final int length = s.length();
        final char[] buffer = new char[length];
        int i = keyEnd;
        final int xor1 = 1;
        final int xor2 = 1 << 1 ^ 5 << 4;
        int j = length - 1;
        // Works from the last character backwards in pairs. The later character of each pair is
        // XORed with xor2 and the earlier with xor1, both with the same key character, and then
        // the key index steps back, wrapping to keyEnd. For a 5-character input and a key of
        // length k, positions 4 and 3 use key[k-1], positions 2 and 1 use key[k-2], and position 0
        // uses key[k-3].
        while (j >= 0) {
            buffer[j] = (char)(xor2 ^ (s.charAt(j--) ^ pattern.charAt(i)));
            if (j < 0) {
                break;
            }
            buffer[j] = (char)(xor1 ^ (s.charAt(j--) ^ pattern.charAt(i--)));
            if (i < 0) {
                i = keyEnd;
            }
        }
        return new String(buffer);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IiIiiIIIII(final String s) {
        return s;
    }

    /**
     * Number of IPs whose check is in progress.
     */
    public int getNowSize() {
        return this.checking.size();
    }

    /**
     * 1-based position counting IPs in checking before queued ones. For example, with two IPs in
     * checking, the first queued IP is at 3. It returns 0 when the IP is in neither list.
     */
    public int getQueueLocation(final String ip) {
        if (this.queue.contains(ip)) {
            return this.queue.indexOf(ip) + this.checking.size() + 1;
        }
        if (this.checking.contains(ip)) {
            return this.checking.indexOf(ip) + 1;
        }
        return 0;
    }

    /**
     * Normalizes the key the same way as addToDatabase so it removes the same entry.
     */
    public void removeFromDatabase(final IpInfo ipInfo) {
        if (this.ipDatabase.containsKey(ipInfo.getIp().replace(decode(""), ""))) {
            this.ipDatabase.remove(ipInfo.getIp().replace(IpInfo.decode(""), ""));
        }
    }

    /**
     * Synchronized with the handoff in check, so an IP already waiting or being checked is not
     * added twice. Each successful add starts a check thread.
     */
    public synchronized void addToQueue(final String ip) {
        if (this.checking.contains(ip) || this.queue.contains(ip)) {
            return;
        }
        this.queue.add(ip);
        this.check();
    }

    public boolean isUrl(final String url) {
        return this.urlPattern.matcher(url).matches();
    }

    /**
     * Five passes, each removing at most one occurrence from each list.
     */
    public void removeFromQueue(final String ipAddress) {
        for (int i = 0; i < 5; ++i) {
            if (this.queue.contains(ipAddress)) {
                this.queue.remove(ipAddress);
            }
            if (this.checking.contains(ipAddress)) {
                this.checking.remove(ipAddress);
            }
        }
    }

    /**
     * A live view of the map's values; iteration reflects concurrent changes and never throws
     * ConcurrentModificationException.
     */
    public Collection<IpInfo> getIps() {
        return this.ipDatabase.values();
    }

    /**
     * Adds a decoded default URL to the caller's list when none of four decoded entries is
     * present, which changes the list passed in. It then imports each URL in turn on a single
     * background thread and prints the total synced.
     */
    public void updateGlobalBlacklist(final List<String> global) {
        new Thread(() -> {
            if (!global.contains(IpInfo.decode("")) && !global.contains(decode("")) && !global.contains(IpInfo.decode("")) && !global.contains(decode(""))) {
                global.add(IpInfo.decode(""));
            }
            int synced = 0;
            final Iterator<String> iterator = global.iterator();
            while (iterator.hasNext()) {
                final String url = iterator.next();
                synced += this.addToBlacklist(url);
            }
            System.out.println(decode("") + synced);
        }).start();
    }

    /**
     * Fetched lazily and cached, so only the first call with an empty cache makes a request.
     */
    public String getServerIp() {
        if (this.serverIp == null || this.serverIp.isEmpty() || this.serverIp.equalsIgnoreCase("")) {
            this.serverIp = this.getURLString(decode(""), true);
            return this.serverIp;
        }
        return this.serverIp;
    }

    /**
     * Linear scan with a case-insensitive match; if several records share a nick, the one returned
     * depends on the map's iteration order.
     */
    public IpInfo getIpByNick(final String nick) {
        for (final IpInfo ipInfo : this.getIps()) {
            if (nick.equalsIgnoreCase(ipInfo.getLastNick())) {
                return ipInfo;
            }
        }
        return null;
    }

    public int getTotalBlacklisted() {
        int total = 0;
        for (final IpInfo ipInfo : this.getIps()) {
            if (ipInfo.isBlacklisted()) {
                ++total;
            }
        }
        return total;
    }
}
