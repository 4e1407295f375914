/*
 * A CancellationException that never records stack frames. Its fillInStackTrace does not call the
 * superclass version; instead it installs one of three shared empty arrays, chosen by kind.
 */
package app.support;

import java.util.concurrent.CancellationException;

import lambdas.ComposeLambdaFactory;

import traces.StackTraceDefaults;

public abstract class ScopedCancellationException extends CancellationException {
    public final int kind;

    public ScopedCancellationException(String message, int kind) {
        // super() comes first (Java 17), so the fillInStackTrace() it runs sees kind 0 and installs
        // RichTextSpans' empty trace.
        super(message);
        this.kind = kind;
    }

    @Override
    public final Throwable fillInStackTrace() {
        switch (kind) {
            case 0:
                setStackTrace(RichTextSpans.EMPTY_STACK_TRACE);
                return this;

            case 1:
                setStackTrace(ComposeLambdaFactory.EMPTY_STACK_TRACE);
                return this;

            // Any kind other than 0 or 1, negative values included, uses the StackTraceDefaults
            // array.
            default:
                setStackTrace(StackTraceDefaults.EMPTY_STACK_TRACE);
                return this;
        }
    }
}
