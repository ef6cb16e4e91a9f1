// Stand-in for FFmpegKit (not served from a registry here): see the README.
package com.arthenica.ffmpegkit;

/** Progress that the ffmpeg program reported: time processed (ms) and bytes written. */
public class Statistics {
    private final double time;
    private final long size;

    public Statistics(double time, long size) {
        this.time = time;
        this.size = size;
    }

    public double getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }
}
