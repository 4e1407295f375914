/*
 * Reports whether Android system tracing is active, via Trace.isEnabled.
 */
package app.trace;

import android.os.Trace;

public abstract class TraceUtil {
    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }
}
