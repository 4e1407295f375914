/*
 * One class serving several unrelated callback roles: kind selects the role and value holds the
 * object that the chosen method casts and uses. Each method assumes value has the type its role
 * expects, so calling a method meant for a different kind fails with ClassCastException. Roles
 * include supplying a cqe built from the library's Components context, describing a fragment,
 * shifting timelines, forwarding autofill visibility, routing internal error logs and copying
 * window insets into a ListenerHolder.
 */
package app.carrot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.autofill.AutofillManager;

import checks.PlayerHolder;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurementReceiver;

import fragment.CallbackHandler;
import fragment.FragmentInfo;

import inject.Supplier;

import insets.CancelCallback;
import insets.Logger2;

import interop.InteropView;

import io.jaldafen.android.lib.cqa;
import io.jaldafen.android.lib.wss.cqe;

import listener.ListenerHolder;

import measurement.ClientHolder;
import measurement.MediaInfo;
import measurement.Measurement;
import measurement.ServiceCore;

import sockets.Wrapper;

import tasks.Task;

import timeline.Fixed;
import timeline.Offset;
import timeline.Source;
import timeline.Timeline;

public final class EventHandler implements Supplier, CallbackHandler, Logger2 {
    public final int kind;
    public Object value;

    /**
     * Default form uses kind 6 and leaves value null until assigned.
     */
    public EventHandler() {
        this.kind = 6;
    }

    public EventHandler(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 1 wraps a receiver; checkNotNull rejects a null receiver before it is stored.
     */
    public EventHandler(AppMeasurementReceiver receiver) {
        this.kind = 1;
        Preconditions.checkNotNull(receiver);
        this.value = receiver;
    }

    @Override // inject.Supplier
    public final Object get() {
        Wrapper wrapper = (Wrapper) this.value;
        cqe m = null;
        try {
            // The value must be a Wrapper; if building the cqe throws, m stays null and that null
            // is held and returned.
            m = new cqe(((Components) cqa.getLibComponents()).getContext(), wrapper.value);
        } catch (Exception unused) {
        }
        PlayerHolder.hold(m);
        return m;
    }

    public final String toString() {
        // Only kind 7 appends its value, read as FragmentInfo; every other kind uses Object's
        // form.
        switch (this.kind) {
            case 7:
                return super.toString() + "{fragment=" + (FragmentInfo) this.value + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Fixed timelines are returned unchanged; others are wrapped with the Source's offset negated,
     * so offset 250 gives Offset(-250, timeline).
     */
    public final Timeline withNegatedOffset(Timeline timeline) {
        if (timeline instanceof Fixed) {
            return timeline;
        }
        return new Offset(-((Source) this.value).getOffset(), timeline);
    }

    public final void notifyVisibility(InteropView view, int childId, boolean isVisible) {
        ((AutofillManager) this.value).notifyViewVisibilityChanged(view, childId, isVisible);
    }

    public final void logInternal(String str, String str2, Bundle bundle) {
        // Kind 2 is the client side: a non-empty first argument is rejected, while an empty one
        // dispatches an "_err" event with the bundle, timestamped by the measurement clock. Every
        // other kind treats value as a ServiceCore: with an empty first argument it logs str2 with
        // a note that the app id is unknown, or does nothing if no measurement exists; otherwise
        // it submits a Task of type 9 to the service executor.
        switch (this.kind) {
            case 2:
                ClientHolder clientHolder = (ClientHolder) this.value;
                if (!TextUtils.isEmpty(str)) {
                    clientHolder.getClass();
                    throw new IllegalStateException("Unexpected call on client side");
                }
                clientHolder.dispatch("auto", "_err", bundle, true, true, ((Measurement) clientHolder.owner).clock.currentTimeMillis());
                return;
            default:
                ServiceCore serviceCore = (ServiceCore) this.value;
                if (TextUtils.isEmpty(str)) {
                    Measurement measurement = serviceCore.measurement;
                    if (measurement != null) {
                        MediaInfo mediaInfo = measurement.mediaInfo;
                        Measurement.ensureInitialized(mediaInfo);
                        mediaInfo.levelTwoSecondarySink.logOne(str2, "AppId not known when logging event");
                        return;
                    }
                    return;
                }
                serviceCore.getExecutor().submit(new Task(this, str, str2, bundle, 9));
                return;
        }
    }

    @Override
    public final CancelCallback onWindowInsets(View view, CancelCallback cancelCallback) {
        // Copies the left, top and right insets into the holder and reapplies them, then returns
        // the same callback object.
        ListenerHolder listenerHolder = (ListenerHolder) this.value;
        listenerHolder.insetLeft = cancelCallback.getLeft();
        listenerHolder.insetTop = cancelCallback.getTop();
        listenerHolder.insetRight = cancelCallback.getRight();
        listenerHolder.applyInsets();
        return cancelCallback;
    }
}
