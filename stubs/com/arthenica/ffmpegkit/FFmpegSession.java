// Stand-in for FFmpegKit (not served from a registry here): see the README.
package com.arthenica.ffmpegkit;

/** One asynchronous ffmpeg run: its id, and its return code once the program has ended. */
public class FFmpegSession {
    private final long sessionId;
    volatile Process process;
    volatile boolean cancelled;
    private volatile ReturnCode returnCode;

    FFmpegSession(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    void setReturnCode(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }
}
