/*
 * Wraps a BookSubViewItem as a no-argument function. Invoking it runs one of the item's static
 * update methods and returns that method's result.
 */
package app.telteren;

import app.layouts.PERecyclerViewItems.telteRen.BookSubViewItem;

import kotlin.jvm.functions.Function0;

public final class BookSubViewThunk implements Function0 {
    /**
     * 0 runs invokeProgressUpdate; any other value runs invokeLikeUpdate.
     */
    public final int kind; // 0=progress,1=like

    public final BookSubViewItem item;

    public BookSubViewThunk(BookSubViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return BookSubViewItem.invokeProgressUpdate(item);
            default: return BookSubViewItem.invokeLikeUpdate(item);
        }
    }
}
