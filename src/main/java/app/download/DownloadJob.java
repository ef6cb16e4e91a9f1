/*
 * Fetches an HLS media playlist and resolves each segment into a downloadable URL, or builds an
 * argument string for recording a live stream, depending on the job type. For type 0, `call`
 * requests the playlist with the task's headers and parses it. It then tries each segment path as
 * an absolute URL, then against the playlist's origin, then against the playlist's directory, and
 * appends the first form that works to the task's segment list. The first form that works is
 * recorded in `task.urlType`, so later segments reuse it. Progress, status and state are written
 * straight onto the shared `VideoDownloader`.
 */
package app.download;

import app.util.AppUtils;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;

import io.lindstrom.m3u8.model.MediaSegment;
import io.lindstrom.m3u8.model.SegmentMap;
import io.lindstrom.m3u8.parser.MediaPlaylistParser;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public final class DownloadJob implements Callable {
    /**
     * 0 selects the playlist parse; any other value builds the recording argument string.
     */
    public final int type;
    /**
     * Shared, mutable download state: this job reads its headers and links and writes progress,
     * status, state, urlType and segments into it.
     */
    public final VideoDownloader task;
    
    public DownloadJob(VideoDownloader task, int type) {
        this.type = type;
        this.task = task;
    }
    
    @Override
    public final Object call() {
        // Every path through case 0 returns, so it never falls through into the default branch.
        switch(type) {
            case 0:
            try {
                // The state and the notification are updated before the network request, so the
                // user sees the change while the playlist is still loading.
                task.state = 3;
                task.listener.updateNotification();

                Connection request = Jsoup.connect(task.playlistLink);
                request.headers(task.videoHeaders.getHeaders());
                request.ignoreContentType(true);
                
                String userAgent = task.videoHeaders.getUserAgent();
                request.userAgent(userAgent);

                Connection.Response response = request.execute();
                // Carriage returns are removed so the playlist parser only sees plain
                // newline-separated lines.
                String data = response.body().replace("\r", "");

                List entries = new MediaPlaylistParser().readPlaylist(data).mediaSegments();

                int index = 0;
                int segmentCount = entries.size();
                Iterator entryIterator = entries.iterator();

                Optional segmentMap;

                while(entryIterator.hasNext()) {
                    String segmentPath;

                    MediaSegment entry = (MediaSegment) entryIterator.next();

                    String segmentUrl = null;

                    segmentMap = entry.segmentMap();

                    // Progress is set before the segment is handled, so during checking it peaks
                    // just under 100; for example, index 3 of 12 gives (3 / 12) * 100 = 25.
                    task.progress = (int) ((double) index / (double) segmentCount * 100.0D);

                    StringBuilder statusBuilder = (new StringBuilder()).append("\u231b Checking ").append(index).append(" of ").append(segmentCount);
                    task.status = statusBuilder.append(" Segments").toString();

                    // When a segment carries a map, its URI is used instead of the segment's own,
                    // and the task is flagged for the fallback download path.
                    if (segmentMap.isPresent()) {
                        segmentPath = ((SegmentMap) segmentMap.get()).uri();
                        task.fallBackDownload = true;
                    } else {
                        segmentPath = entry.uri();
                    }

                    // Cancellation is checked once per segment; breaking still returns TRUE with
                    // the segments collected so far.
                    if (!task.enabled) {
                        break;
                    }

                    // urlType stores the resolution strategy that worked: 1 means absolute, 2
                    // means origin plus path, and 3 means playlist directory plus path. Once it is
                    // 1, every later path goes straight to the else branch without a reachability
                    // probe.
                    if(task.urlType != 1) {
                        boolean validPath;
                        try {
                            new URL(segmentPath);
                            validPath = true;
                        } catch (Exception e) {
                            validPath = false;
                        }
                        // A path that parses as a URL and answers a reachability check is used
                        // unchanged.
                        if(validPath && AppUtils.checkUrlReachable(segmentPath, task.videoHeaders.getHeaders())) {
                            task.urlType = 1;
                            task.segments.add(segmentPath);
                        } else {
                            // Otherwise the path is appended to the playlist's origin; the result
                            // is used if urlType is already 2 or if a probe of it succeeds.
                            segmentUrl = AppUtils.extractOrigin(task.playlistLink) + segmentPath;
                            boolean useOrigin = task.urlType == 2;
                            if(!useOrigin) {
                                boolean validOriginUrl;
                                try {
                                    new URL(segmentUrl);
                                    validOriginUrl = true;
                                } catch (Exception e) {
                                    validOriginUrl = false;
                                }
                                useOrigin = validOriginUrl && AppUtils.checkUrlReachable(segmentUrl, task.videoHeaders.getHeaders());
                            }
                            if(useOrigin) {
                                task.urlType = 2;
                                task.segments.add(segmentUrl);
                            } else if(task.urlType == 3) {
                                segmentUrl = AppUtils.stripUrlFilename(task.playlistLink) + segmentPath;
                                boolean validStrippedUrl;
                                try {
                                    new URL(segmentUrl);
                                    validStrippedUrl = true;
                                } catch (Exception e) {
                                    validStrippedUrl = false;
                                }
                                if(validStrippedUrl)
                                    task.segments.add(segmentUrl);
                                else
                                    task.handleError(new Exception("Url incorrect 1"));
                            } else if(task.urlType < 0) {
                                // On the first fallback, urlType is fixed at 3 and the joined URL
                                // must also pass a reachability probe; otherwise the error is
                                // reported through the task.
                                task.urlType = 3;
                                segmentUrl = AppUtils.stripUrlFilename(task.playlistLink) + segmentPath;
                                boolean validStrippedUrl;
                                try {
                                    new URL(segmentUrl);
                                    validStrippedUrl = true;
                                } catch (Exception e) {
                                    validStrippedUrl = false;
                                }
                                if(validStrippedUrl && AppUtils.checkUrlReachable(segmentUrl, task.videoHeaders.getHeaders()))
                                    task.segments.add(segmentUrl);
                                else
                                    task.handleError(new Exception("Url incorrect 2"));
                            }
                        }
                    } else {
                        // With urlType already 1, each later path is added as-is.
                        task.urlType = 1;
                        task.segments.add(segmentPath);
                    }
                    index++;
                }   return Boolean.TRUE;
            } catch (Exception e) {
                // Any failure in the fetch or parse is routed to the task's error handling, and
                // FALSE is returned instead of the exception propagating.
                this.task.handleError(e);
                return Boolean.FALSE;
            }
            default:
            VideoDownloader downloader = this.task;
            downloader.state = 2;
            StringBuilder headers = new StringBuilder();

            // Each header becomes a "Key: value" line ending in CRLF, and the user agent is always
            // added as a last line.
            for (Map.Entry<String, String> header : downloader.videoHeaders.getHeaders().entrySet()) {
                headers.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }

            headers.append("User-Agent: ").append(downloader.videoHeaders.getUserAgent()).append("\r\n");
            // trim() drops the final CRLF inside the quoted headers value; the result is the
            // playlist as input with copy codecs and overwrite enabled, and the output path is
            // appended in quotes on the next line.
            String command = " -reconnect 1 -reconnect_at_eof 1 -reconnect_streamed 1 -reconnect_delay_max 60 -live_start_index -1 -http_persistent 0 -listen_timeout 10 -i \"" + downloader.playlistLink + "\" -headers \"" + headers.toString().trim() + "\" -c copy -y \"";
            command = command + downloader.outputPath + "\"";
            return command;
        }
    }
}
