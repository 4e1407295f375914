/*
 * Runs one teardown routine, picked by kind, when Compose disposes the effect that returned this
 * object. target holds the object to tear down, and its type depends on kind. Kinds 0, 4, 5, 6 and
 * 7 have their own branches, and every other kind, including 1 to 3, takes the popup teardown
 * path.
 */
package app.dispatch;

import android.view.ActionMode;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

import app.lesson.LessonState;
import app.memory.BufferAllocator;
import app.menu.MenuHandle;
import app.menu.MenuHost;
import app.popup.PopupView;
import app.session.SessionHandle;
import app.state.SnapshotStateObserver;

import ui.android.interop.InteropHolder;

public final class DisposableCallback implements DisposableEffectResult {
    public final int kind;
    public final Object target;
    public DisposableCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                EntryUpdate entryUpdate = (EntryUpdate) this.target;
                SnapshotStateObserver snapshotStateObserver = entryUpdate.stateObserver;
                // Releases the allocator registration only when one exists, then clears
                // observations either way.
                BufferAllocator bufferAllocator = snapshotStateObserver.registration;
                if (bufferAllocator != null) {
                    bufferAllocator.release();
                }
                snapshotStateObserver.clearObservations();
                ActionMode actionMode = entryUpdate.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                // actionMode is nulled after finishing, so a second dispose finds null and does
                // not call finish again.
                entryUpdate.actionMode = null;
                return;
            case 4:
                // Reads the handle held in the host's state at dispose time, not one captured
                // earlier. A null handle leaves nothing to close.
                MenuHandle menuHandle = (MenuHandle) ((MutableState) ((MenuHost) this.target).handleState).getValue();
                if (menuHandle != null) {
                    menuHandle.close();
                    return;
                }
                return;
            case 5:
                SessionHandle sessionHandle = (SessionHandle) this.target;
                sessionHandle.stop();
                // getClass on owner throws NullPointerException only when owner is null, and its
                // result is not used.
                sessionHandle.owner.getClass();
                return;
            case 6:
                ((LessonState) this.target).release();
                return;
            case 7:
                InteropHolder interopHolder = (InteropHolder) this.target;
                // onRelease is invoked with no null check on the holder or the callback.
                interopHolder.onRelease.invoke();
                return;
            default:
                // Teardown order is detach, then the ViewTreeLifecycleOwner reset with null, then removal from the
                // window.
                PopupView popupView = (PopupView) this.target;
                popupView.detach();
                popupView.getClass();
                androidx.lifecycle.ViewTreeLifecycleOwner.set(popupView, null);
                popupView.windowManager.removeViewImmediate(popupView);
                return;
        }
    }
}
