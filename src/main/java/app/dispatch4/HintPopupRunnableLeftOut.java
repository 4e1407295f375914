// Branches of HintPopupRunnable that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Created ids: 0 only (BaseFragment.kt:328). The default names a static lambda member of BasePopup that stands nowhere
// (BasePopup.showHint does that job with its own Kotlin lambdas), and no code creates another id.
package app.dispatch4;

import app.layouts.popups.BasePopup;
import app.layouts.popups.HintPopup;

final class HintPopupRunnableLeftOut {
    private HintPopup popup;

    private void leftOutKinds(int id) {
        switch (id) {
            // HintPopupRunnable.java:26-27 (the default, any other id; line 25 default: stays):
            default:
                BasePopup.markHintAndRun$lambda6$lambda1(this.popup);
                return;
        }
    }
}
