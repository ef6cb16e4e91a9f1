package app.download;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * An HLS stream that ffmpeg makes at test time (test picture, 1 s segments), served from
 * 127.0.0.1 on a free port: vod.m3u8, live.m3u8 (growing by a segment a second, without an end) and
 * the segments, with the content types a server gives them, sent in chunks (as live servers
 * often do; ffmpeg's reconnect-at-end option then sees the end of each file as it is).
 */
public final class HlsTestServer implements AutoCloseable {
    public final File dir;
    private final HttpServer server;

    private long liveStart;

    public HlsTestServer(boolean fmp4, int seconds) throws Exception {
        dir = Files.createTempDirectory("hls").toFile();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-g", "10",
                "-f", "hls", "-hls_time", "1", "-hls_playlist_type", "vod", "-hls_segment_type", fmp4 ? "fmp4" : "mpegts",
                new File(dir, "vod.m3u8").getPath());
        String vod = new String(Files.readAllBytes(new File(dir, "vod.m3u8").toPath()), StandardCharsets.UTF_8);
        String[] parts = vod.replace("#EXT-X-ENDLIST\n", "").replace("#EXT-X-PLAYLIST-TYPE:VOD\n", "").split("(?=#EXTINF)");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(dir, exchange.getRequestURI().getPath());
            String name = file.getName();
            byte[] body = null;
            if (name.equals("live.m3u8")) {
                // A live playlist that gains one segment a second from its first request on.
                liveStart = liveStart == 0 ? System.currentTimeMillis() : liveStart;
                int count = (int) Math.min(parts.length - 1, 2 + (System.currentTimeMillis() - liveStart) / 1000);
                body = String.join("", Arrays.copyOf(parts, count + 1)).getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                        : name.endsWith(".ts") ? "video/mp2t" : name.endsWith(".m4s") ? "video/iso.segment" : "video/mp4");
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                exchange.sendResponseHeaders(200, head ? -1 : 0);
                if (!head) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Duration in seconds that ffprobe reads from a media file. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException(String.join(" ", command) + ": " + output);
        }
        return output;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
