// Stand-in for FFmpegKit (not served from a registry here): see the README.
package com.arthenica.ffmpegkit;

/** One line that the ffmpeg program printed. */
public class Log {
    private final String message;

    public Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
