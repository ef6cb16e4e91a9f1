// Stand-in for FFmpegKit (not served from a registry here): see the README.
package com.arthenica.ffmpegkit;

/** Exit code of one ffmpeg run: 0 success, 255 cancelled, anything else a failure. */
public class ReturnCode {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
