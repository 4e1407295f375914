/*
 * Check-change listener shared by two unrelated targets: for kind 0 the target is cast to
 * WordViewItem, and for any other kind to PaymentOptionsFragment, with the button and new checked
 * state forwarded to that class's static method.
 */
package app.quiz;

import android.widget.CompoundButton;

import app.layouts.PERecyclerViewItems.WordViewItem;

import ru.cloudpayments.sdk.ui.dialogs.PaymentOptionsFragment;

public final class CompoundButtonCheckListener
        implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    /**
     * Typed as Object because its class depends on kind, so a mismatch fails only at the cast.
     */
    public final Object target;

    public CompoundButtonCheckListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                WordViewItem.onCheckChanged((WordViewItem) target, buttonView, isChecked);
                return;
            default:
                PaymentOptionsFragment.zzr((PaymentOptionsFragment) target, buttonView, isChecked);
        }
    }
}
