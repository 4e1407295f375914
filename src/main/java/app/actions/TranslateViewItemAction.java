/*
 * Deferred call on a TranslateViewItem: invoke() returns invokeProgressUpdate's result when kind
 * is 0 and invokeLikeUpdate's result for any other kind, so 0 means progress here.
 */
package app.actions;

import app.layouts.PERecyclerViewItems.mainCatalog.TranslateViewItem;

import kotlin.jvm.functions.Function0;

public final class TranslateViewItemAction implements Function0 {
    public final int kind;
    public final TranslateViewItem item;

    public TranslateViewItemAction(TranslateViewItem translateViewItem, int kind) {
        this.kind = kind;
        this.item = translateViewItem;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind != 0) {
            return TranslateViewItem.invokeLikeUpdate(this.item);
        }
        return TranslateViewItem.invokeProgressUpdate(this.item);
    }
}
