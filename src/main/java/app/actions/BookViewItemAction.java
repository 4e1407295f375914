/*
 * Deferred call on a BookViewItem: invoke() returns runProgressUpdate's result when kind is 0, and
 * runLikeUpdate's result for every other kind value.
 */
package app.actions;

import app.layouts.PERecyclerViewItems.mainCatalog.BookViewItem;

import kotlin.jvm.functions.Function0;

public final class BookViewItemAction implements Function0 {
    public final int kind;
    public final BookViewItem item;

    public BookViewItemAction(BookViewItem bookViewItem, int kind) {
        this.kind = kind;
        this.item = bookViewItem;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind != 0) {
            return BookViewItem.runLikeUpdate(this.item);
        }
        return BookViewItem.runProgressUpdate(this.item);
    }
}
