// Branches of BaseFragmentPopupSupplier that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Created ids: 0 only (BaseFragment.kt:325). The default names a static lambda member of BasePopup that stands nowhere
// (BasePopup.showHint does that job with its own Kotlin lambdas), and no code creates another id.
package app.dispatch4;

import app.layouts.popups.BasePopup;

import app.evsator.HintId;

import kotlin.jvm.functions.Function0;

final class BaseFragmentPopupSupplierLeftOut {
    private HintId hintId;
    private Function0 callback;

    private Object leftOutKinds(int id) {
        switch (id) {
            // BaseFragmentPopupSupplier.java:30 (the default, any other id; line 29 default: stays):
            default:
                return BasePopup.markHintAndRun$lambda6$lambda3(this.hintId, this.callback);
        }
    }
}
