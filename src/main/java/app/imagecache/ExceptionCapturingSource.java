/*
 * Wraps a source and records the last read failure in failure before letting it propagate
 * unchanged.
 */
package app.imagecache;

import okio.Buffer;
import okio.Source;

import storage.DelegatingSource;

/** Remembers the last exception thrown while reading. */
public final class ExceptionCapturingSource extends DelegatingSource {
    public Exception failure;

    public ExceptionCapturingSource(final Source delegate) {
        super(delegate);
    }

    @Override
    public long read(final Buffer buffer, final long byteCount) {
        try {
            return super.read(buffer, byteCount);
        } catch (final Exception e) {
            failure = e;
            // The generic rethrow lets checked exceptions escape unwrapped; its RuntimeException
            // return type only lets this throw statement compile, as it never returns.
            throw rethrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
