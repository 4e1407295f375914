/*
 * Receives an activity result and routes it by variant. Variant 0 treats the target as a cqa
 * presenter and the result as ActivityResultData; any other value treats them as a DialogActivity
 * and a Uri.
 */
package app.dialog.callbacks;

import android.net.Uri;

import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;
import io.jaldafen.android.presentation.mvp.dialog.view.DialogActivity;

import resultdata.ActivityResultData;
import results.ResultCallback;

public final class ActivityResultListener implements ResultCallback {
    // Selects which receiver the result is forwarded to.
    public final int variant;
    public final Object target;

    /**
     * Target and variant must match. A cqa target with a nonzero variant, or the reverse, fails
     * with a ClassCastException when a result arrives, not here.
     */
    public ActivityResultListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override // results.ResultCallback
    public final void onActivityResult(Object obj) {
        switch (this.variant) {
            case 0:
                cqa.zzfs((cqa) this.target, (ActivityResultData) obj);
                return;
            default:
                DialogActivity.zzi((DialogActivity) this.target, (Uri) obj);
                return;
        }
    }
}
