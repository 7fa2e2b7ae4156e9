// Stand-in for shadowsocks-android: a server profile, read for real from ss:// URLs, SIP002
// (ss://base64url(method:password)@host:port/?plugin#name, or a percent-encoded method:password)
// and the legacy form (ss://base64(method:password@host:port)#name). Its table (Dao) is kept in
// memory.
package com.github.shadowsocks.database;

import com.github.shadowsocks.Core;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

public class Profile {
    private static final Pattern URL = Pattern.compile("(?i)ss://[-\\w+&@#/%?=.~*'()|!:,;\\[\\]]*[-\\w+&@#/%=~*'()|\\[\\]]");

    public long id;
    public String name;
    public String host = "";
    public int remotePort = 8388;
    public String password = "";
    public String method = "";
    public boolean proxyApps;
    public boolean bypass;
    public String individual = "";

    /** The ss:// URLs in the text that parse, with the per-app settings of feature if given. */
    public static Sequence<Profile> findAllUrls(CharSequence data, Profile feature) {
        List<Profile> profiles = new ArrayList<>();
        Matcher matcher = URL.matcher(data == null ? "" : data);
        while (matcher.find()) {
            Profile profile = parse(matcher.group().substring(5));
            if (profile != null) {
                // Only these three per-app fields are copied; the library's copy also carries the
                // route, IPv6 and other feature settings, which this stub has no fields for.
                if (feature != null) {
                    profile.proxyApps = feature.proxyApps;
                    profile.bypass = feature.bypass;
                    profile.individual = feature.individual;
                }
                profiles.add(profile);
            }
        }
        return CollectionsKt.asSequence(profiles);
    }

    /** A URL without its "ss://", or null if it is not one. */
    private static Profile parse(String url) {
        try {
            Profile profile = new Profile();
            int hash = url.indexOf('#');
            if (hash >= 0) {
                profile.name = percentDecode(url.substring(hash + 1));
                url = url.substring(0, hash);
            }
            int at = url.lastIndexOf('@');
            String userInfo;
            if (at < 0) {
                url = decode(url);
                at = url.lastIndexOf('@');
                userInfo = url.substring(0, Math.max(at, 0));
            } else {
                userInfo = url.substring(0, at);
                userInfo = userInfo.contains(":") || userInfo.contains("%") ? percentDecode(userInfo) : decode(userInfo);
            }
            // Any path and query are cut off here, so a plugin parameter is lost, whereas the
            // library stores it in the profile.
            String hostPort = url.substring(at + 1).split("[/?]", 2)[0];
            int colon = hostPort.lastIndexOf(':');
            int method = userInfo.indexOf(':');
            if (at < 0 || colon < 0 || method <= 0) {
                return null;
            }
            profile.host = hostPort.substring(0, colon);
            if (profile.host.startsWith("[") && profile.host.endsWith("]")) {
                profile.host = profile.host.substring(1, profile.host.length() - 1);
            }
            profile.remotePort = Integer.parseInt(hostPort.substring(colon + 1));
            profile.method = userInfo.substring(0, method);
            profile.password = userInfo.substring(method + 1);
            return profile.host.isEmpty() || profile.remotePort < 1 || profile.remotePort > 65535 ? null : profile;
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String percentDecode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
    }

    /** Base64, URL-safe or not, padded or not. */
    private static String decode(String base64) {
        String urlSafe = base64.replace('+', '-').replace('/', '_').replace("=", "");
        return new String(Base64.getUrlDecoder().decode(urlSafe), StandardCharsets.UTF_8);
    }

    /** The profile table of PrivateDatabase, in memory. */
    public static final class Dao {
        private final List<Profile> profiles = new ArrayList<>();
        private long lastId;

        synchronized Profile get(long id) {
            for (Profile profile : profiles) {
                if (profile.id == id) {
                    return profile;
                }
            }
            return null;
        }

        synchronized long create(Profile value) {
            value.id = ++lastId;
            profiles.add(value);
            return value.id;
        }

        /** Also unselects the current profile, which the library reads from this table. */
        public synchronized int deleteAll() {
            int count = profiles.size();
            profiles.clear();
            Core.currentProfile = null;
            return count;
        }
    }
}
