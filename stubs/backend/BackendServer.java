// Stand-in for the app's backend server (coins, ad info, ad frequency, and the ad network's
// server-side verification call), which is not part of this source. Plain HTTP on 127.0.0.1,
// data in memory. Start alone: see the README; from code: BackendServer.start(port) (0 = free port).
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldavan.m3u8downloader.api.datatypes.AdFrequency;
import com.weldavan.m3u8downloader.api.datatypes.AdInfo;
import com.weldavan.m3u8downloader.api.datatypes.UserInfo;
import com.weldavan.m3u8downloader.api.datatypes.WeldaVanHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /user, /adinfo and /adfrequency take the device identity (WeldaVanHeader as JSON) in the
 * request header "WeldaVan-Header" and answer UserInfo, AdInfo and AdFrequency as JSON; one user
 * (user id, random account id, 0 coins) per ANDROID_ID. GET /ssv?user_id=ACCOUNT_ID&reward_amount=N
 * is the ad network's verification call: it credits coins per ad and counts the ad. Settings
 * (system properties): backend.adsPerHour (default 5), backend.coinsPerAd (default 10).
 */
public final class BackendServer {
    /** The time the last hour is counted from. */
    public static Clock clock = Clock.systemUTC();

    private static final long HOUR = 3600_000L;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, UserInfo> usersByDevice = new HashMap<>();
    private final Map<String, List<Long>> rewardTimes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    /** Starts a server with empty data on 127.0.0.1 and returns its port. */
    public static int start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user", exchange -> backend.answer(exchange, backend.user(exchange)));
        server.createContext("/adinfo", exchange -> backend.answer(exchange, backend.user(exchange) == null ? null : adInfo()));
        server.createContext("/adfrequency", exchange -> backend.answer(exchange, backend.adFrequency(backend.user(exchange))));
        server.createContext("/ssv", exchange -> backend.answer(exchange, backend.verifyReward(exchange)));
        server.start();
        return server.getAddress().getPort();
    }

    private static AdInfo adInfo() {
        AdInfo info = new AdInfo();
        info.setAdsPerHour(Integer.getInteger("backend.adsPerHour", 5));
        info.setCoinsPerAd(Integer.getInteger("backend.coinsPerAd", 10));
        return info;
    }

    private synchronized UserInfo user(HttpExchange exchange) {
        String identity = exchange.getRequestHeaders().getFirst("WeldaVan-Header");
        if (identity == null) {
            return null;
        }
        String androidId = String.valueOf(gson.fromJson(identity, WeldaVanHeader.class).getAndroidId());
        UserInfo user = usersByDevice.get(androidId);
        if (user == null) {
            user = new UserInfo();
            user.setUserId(String.valueOf(usersByDevice.size() + 1));
            user.setAndroidId(androidId);
            StringBuilder rnd = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                rnd.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            }
            user.setRndId(rnd.toString());
            user.setCoins(0);
            usersByDevice.put(androidId, user);
            rewardTimes.put(user.getRndId(), new ArrayList<>());
        }
        return user;
    }

    private synchronized AdFrequency adFrequency(UserInfo user) {
        if (user == null) {
            return null;
        }
        long hourAgo = clock.millis() - HOUR;
        long rewardsLastHour = rewardTimes.get(user.getRndId()).stream().filter(time -> time > hourAgo).count();
        AdFrequency frequency = new AdFrequency();
        frequency.setAdsLeft((int) Math.max(0, adInfo().getAdsPerHour() - rewardsLastHour));
        frequency.setShowAd(frequency.getAdsLeft() > 0);
        if (!frequency.isShowAd()) {
            frequency.setMsg("You have watched " + adInfo().getAdsPerHour() + " ads this hour, come back later!");
        }
        return frequency;
    }

    private synchronized Object verifyReward(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        List<Long> times = rewardTimes.get(query.get("user_id"));
        if (times == null || query.get("reward_amount") == null) {
            return null;
        }
        for (UserInfo user : usersByDevice.values()) {
            if (user.getRndId().equals(query.get("user_id"))) {
                user.setCoins(user.getCoins() + adInfo().getCoinsPerAd());
            }
        }
        times.add(clock.millis());
        return "ok";
    }

    private void answer(HttpExchange exchange, Object result) throws IOException {
        byte[] body = (result == null ? "{\"error\":\"unknown user\"}" : gson.toJson(result)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(result == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
