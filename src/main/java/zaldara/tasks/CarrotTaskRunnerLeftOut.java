/*
 * Switches on a task kind. Kinds 0, 6 and 7 each make one static call or field read, kind 3
 * reports a localized purchase error through PurchaseManager, and any kind not listed walks the
 * layout-inspector pool to bring every instance's layout-bounds display up to date.
 */
package zaldara.tasks;

import android.os.Build;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import app.billing.PlaybackProgressObserver;
import collection.ObjectPool;
import io.appmetrica.analytics.impl.q0_2;
import io.jaldafen.android.lib.managers.network.cqa;
import util.DebugFlags;
import ui.android.interop.LayoutInspector;
import app.evsator.PurchaseManager;
import localization.Strings;

/**
 * Branches of CarrotTaskRunner that no app code creates (created: 2 by LambdaDispatcher2, 4 and 5
 * by PurchaseUpdateListener; the default is a copy of Compose's layout-inspector refresh); kept
 * aside, not built: see README.
 */
final class CarrotTaskRunnerLeftOut {
    /**
     * Kind 1 breaks out and does nothing. Each listed kind returns right after its one step, so
     * only an unlisted kind reaches the pool walk.
     */
    private void leftOutKinds(int taskType) {
        switch (taskType) {
            case 0:
                cqa.zzb();
                return;
            case 1:
                break;
            case 3:
                PurchaseManager.instance.notifyError(Strings.localized("buy_error6"));
                return;
            case 6:
                q0_2.e();
                return;
            case 7:
                int i = AlarmManagerSchedulerBroadcastReceiver.zza_2;
                return;
            default:
                ObjectPool objectPool = LayoutInspector.instances;
                // The pool's items and size are both read under its lock, and only the first size
                // slots of items are visited.
                synchronized (objectPool) {
                    int i2 = Build.VERSION.SDK_INT;
                    int i3 = 0;
                    // Below API 30, each instance's showLayoutBounds is set from DebugFlags, and
                    // its root is invalidated only if that changed the flag. From API 30 on, every
                    // root is invalidated and the flag is left alone.
                    if (i2 < 30) {
                        Object[] objArr = objectPool.items;
                        int i4 = objectPool.size;
                        while (i3 < i4) {
                            LayoutInspector layoutInspector = (LayoutInspector) objArr[i3];
                            boolean showLayoutBounds = layoutInspector.getShowLayoutBounds();
                            Class cls = LayoutInspector.viewClass;
                            layoutInspector.setShowLayoutBounds(DebugFlags.isShowBounds());
                            // The value read before the set is compared with the value after it.
                            // For example, false before and false after skips the redraw.
                            if (showLayoutBounds != layoutInspector.getShowLayoutBounds()) {
                                LayoutInspector.invalidateRoot(layoutInspector.getRoot());
                            }
                            i3++;
                        }
                    } else {
                        Object[] objArr2 = objectPool.items;
                        int i5 = objectPool.size;
                        while (i3 < i5) {
                            LayoutInspector.invalidateRoot(((LayoutInspector) objArr2[i3]).getRoot());
                            i3++;
                        }
                    }
                }
                return;
        }
    }
}
