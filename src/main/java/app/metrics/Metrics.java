package app.metrics;

import android.os.Build;

/** The device metrics DefaultSizes reads: the platform version (the only member its caller uses). */
public final class Metrics {
    private Metrics() {
    }

    public static int version = Build.VERSION.SDK_INT;
}
