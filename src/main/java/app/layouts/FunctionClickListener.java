/*
 * Click listener holding one no-argument callback: kind 0 hands it and the clicked view to
 * CalendarDayItem.runTapAction, any other kind invokes it directly.
 */
package app.layouts;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class FunctionClickListener implements View.OnClickListener {
    public final Function0 callback;

    // 0 runs the day tap action, otherwise invokes the callback directly
    public final int kind;

    /**
     * The argument order is kind then callback, unlike the host-first constructors elsewhere in
     * this package.
     */
    public FunctionClickListener(int kind, Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CalendarDayItem.runTapAction(this.callback, view);
                return;
            default:
                this.callback.invoke();
                return;
        }
    }
}
