/*
 * Wraps a hint id and a callback as a no-argument function; invoking it passes both, unchanged, to
 * a BaseFragment static method and returns that method's result.
 */
package app.dispatch4;

import app.fragments.BaseFragment;
import app.layouts.popups.BasePopup;

import app.evsator.HintId;

import kotlin.jvm.functions.Function0;

// Calls the hint callback selected by id.
public final class BaseFragmentPopupSupplier implements Function0 {
    public final int id;
    public final HintId hintId;
    public final Function0 callback;

    public BaseFragmentPopupSupplier(HintId hintId, Function0 callback, int id) {
        this.id = id;
        this.hintId = hintId;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return BaseFragment.onHintShown$lambda5$lambda3(this.hintId, this.callback);
            default:
                // Any id other than 0, including negative ones, reaches here, so invoke throws
                // rather than returning a value.
                throw new IllegalArgumentException("BaseFragmentPopupSupplier: id " + this.id + " is created nowhere");
        }
    }
}
