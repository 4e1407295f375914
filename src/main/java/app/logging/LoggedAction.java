/*
 * Wraps another Function0 so that calling it first writes a log line through PlayerHolder when the
 * debug flag is set, and then runs the wrapped action. The wrapped action's own return value is
 * dropped and Unit.INSTANCE is returned instead, so callers see only that it completed.
 */
package app.logging;

import player.PlayerHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoggedAction implements Function0 {
    public final int variant;
    public final boolean isDebug;
    public final String logTag;
    public final String logMessage;
    public final Function0 action;

    public LoggedAction(boolean isDebug, String logTag, String logMessage, Function0 action, int variant) {
        this.variant = variant;
        this.isDebug = isDebug;
        this.logTag = logTag;
        this.logMessage = logMessage;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Both variants log (in debug) and then run the wrapped action.
        switch (this.variant) {
            case 0:
                {
                    // With isDebug false no logging call is made, so tag and message are never
                    // read.
                    if (this.isDebug) {
                        PlayerHolder.log(this.logTag, this.logMessage);
                    }
                    // Logging comes before the action, so the message is written even if the
                    // action throws. In that case the exception propagates and Unit is not
                    // returned.
                    this.action.invoke();
                    break;
                }
            default:
                {
                    if (this.isDebug) {
                        PlayerHolder.log(this.logTag, this.logMessage);
                    }
                    this.action.invoke();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
