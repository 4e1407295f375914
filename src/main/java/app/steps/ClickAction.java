/*
 * Runs on a click. It stops audio playback through AudioPlayerManager, reports true to the
 * optional callback, then passes the text and a CallbackInvoker wrapping the same callback to
 * zzb.zzao. The two variants differ only in the number handed to CallbackInvoker: 7 for variant 0
 * and 8 for any other value.
 */
package app.steps;

import app.billing.CallbackInvoker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ClickAction implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final String text;

    public ClickAction(Function1 function1, String str, int i) {
        this.variant = i;
        this.callback = function1;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                app.audio.AudioPlayerManager.stop();
                Function1 function1 = this.callback;
                // The callback may be null. This check guards only the direct call, and
                // CallbackInvoker still receives the callback as it is.
                if (function1 != null) {
                    function1.invoke(Boolean.TRUE);
                }
                android.support.v4.media.session.zzb.zzao(this.text, new CallbackInvoker(function1, 7));
                break;
            default:
                app.audio.AudioPlayerManager.stop();
                Function1 function12 = this.callback;
                if (function12 != null) {
                    function12.invoke(Boolean.TRUE);
                }
                android.support.v4.media.session.zzb.zzao(this.text, new CallbackInvoker(function12, 8));
                break;
        }
        return Unit.INSTANCE;
    }
}
