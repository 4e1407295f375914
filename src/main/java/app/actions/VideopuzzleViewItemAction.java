/*
 * Deferred call on a VideopuzzleViewItem: invoke() returns invokeLikeUpdate's result when kind is
 * 0 and invokeProgressUpdate's result for any other kind, so 0 means like.
 */
package app.actions;

import app.layouts.PERecyclerViewItems.mainCatalog.VideopuzzleViewItem;

import kotlin.jvm.functions.Function0;

public final class VideopuzzleViewItemAction implements Function0 {
    public final int kind;
    public final VideopuzzleViewItem item;

    public VideopuzzleViewItemAction(VideopuzzleViewItem videopuzzleViewItem, int kind) {
        this.kind = kind;
        this.item = videopuzzleViewItem;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind != 0) {
            return VideopuzzleViewItem.invokeProgressUpdate(this.item);
        }
        return VideopuzzleViewItem.invokeLikeUpdate(this.item);
    }
}
