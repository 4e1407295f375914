/*
 * Deferred call on a DialogViewItem: kind 0 runs onLikeChanged and any other kind runs
 * onProgressChanged, then the call's result is dropped and Unit.INSTANCE is returned either way.
 */
package app.actions;

import app.layouts.PERecyclerViewItems.mainCatalog.DialogViewItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogViewItemAction implements Function0<Unit> {
    public final int kind;
    public final DialogViewItem item;

    public DialogViewItemAction(DialogViewItem dialogViewItem, int kind) {
        this.kind = kind;
        this.item = dialogViewItem;
    }

    @Override
    public final Unit invoke() {
        int kind = this.kind;
        if (kind != 0) {
            DialogViewItem.onProgressChanged(this.item);
            return Unit.INSTANCE;
        }
        DialogViewItem.onLikeChanged(this.item);
        return Unit.INSTANCE;
    }
}
