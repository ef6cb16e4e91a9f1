// Stand-in for FFmpegKit (not served from a registry here): see the README.
package com.arthenica.ffmpegkit;

/** One line that the ffmpeg program printed. */
public class Log {
    private final long sessionId;
    private final String message;

    public Log(long sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }
}
