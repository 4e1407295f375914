/*
 * Keeps one shared clock that estimates server time in seconds. It adds the elapsed-realtime
 * seconds, minus offsetSeconds, to the timestamp in serverInfo. With no timestamp it falls back to
 * device wall-clock seconds.
 */
package app.evsator;

import android.os.SystemClock;

public final class ServerClock {
    public static final ServerClock instance;
    public MediaInfo serverInfo;
    public long offsetSeconds;

    static {
        ServerClock android = new ServerClock();
        android.serverInfo = new MediaInfo();
        instance = android;
    }

    public static ServerClock getInstance() {
        return instance;
    }

    public final long getServerTime() {
        long serverTime = this.serverInfo.serverTimestamp;
        // A serverTimestamp of 0 means none is set, as in the default MediaInfo.
        if (serverTime == 0) {
            return System.currentTimeMillis() / 1000;
        }
        return serverTime + (SystemClock.elapsedRealtime() / 1000 - this.offsetSeconds);
    }

    /** The server time in seconds (CaseHandler 16 reads it under this name). */
    public final long now() {
        return getServerTime();
    }
}
