/*
 * Boolean function adapter bound to a VideoPlayerView2 host. Kinds 0, 1 and 2 forward the value to
 * subsCheckCallback, translateCheckCallback and controlVisibilityCallback. Any other kind forwards
 * it to the fullscreen callback and then applies it with setFullscreen. Unset callbacks are
 * skipped, and the result is always Unit.
 */
package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BooleanCallbackInvoker implements Function1 {
    // Selects which callback is forwarded
    public final int kind;

    public final VideoPlayerView2 host;

    public BooleanCallbackInvoker(VideoPlayerView2 host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // A non-Boolean argument fails this cast with ClassCastException, and a null argument
        // makes each booleanValue() call throw NullPointerException before any callback runs.
        Boolean bool = (Boolean) value;
        switch (this.kind) {
            case 0:
                bool.booleanValue();
                VideoPlayerView2 videoPlayerView2 = this.host;
                Function1 subsCheckCallback = videoPlayerView2.subsCheckCallback;
                if (subsCheckCallback != null) {
                    subsCheckCallback.invoke(bool);
                }
                return Unit.INSTANCE;
            case 1:
                bool.booleanValue();
                Function1 translateCheckCallback = this.host.translateCheckCallback;
                if (translateCheckCallback != null) {
                    translateCheckCallback.invoke(bool);
                }
                return Unit.INSTANCE;
            case 2:
                bool.booleanValue();
                Function1 controlVisibilityCallback = this.host.controlVisibilityCallback;
                if (controlVisibilityCallback != null) {
                    controlVisibilityCallback.invoke(bool);
                }
                return Unit.INSTANCE;
            default:
                boolean booleanValue = bool.booleanValue();
                // The host is used through its FullscreenVideoLayout type here, so the fullscreen
                // getter and setter come from that supertype.
                FullscreenVideoLayout fullscreenVideoLayout = this.host;
                Function1 fullscreenCallback = fullscreenVideoLayout.getFullscreenCallback();
                if (fullscreenCallback != null) {
                    fullscreenCallback.invoke(bool);
                }
                // The state is applied after the external callback, so that callback runs before
                // setFullscreen changes the layout.
                fullscreenVideoLayout.setFullscreen(booleanValue);
                return Unit.INSTANCE;
        }
    }
}
