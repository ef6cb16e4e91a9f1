// Stand-in for FFmpegKit (not served from a registry here): see the README.
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
