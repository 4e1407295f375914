/*
 * Wraps a DialogSubViewItem as a no-argument function. Invoking it runs one of the item's static
 * update methods and returns its result.
 */
package app.telteren;

import app.layouts.PERecyclerViewItems.telteRen.DialogSubViewItem;

import kotlin.jvm.functions.Function0;

public final class DialogSubViewThunk implements Function0 {
    /**
     * The mapping is the reverse of the other thunks: 0 runs invokeLikeUpdate, and any other value
     * runs invokeProgressUpdate.
     */
    public final int kind; // 0=like,1=progress

    public final DialogSubViewItem item;

    public DialogSubViewThunk(DialogSubViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return DialogSubViewItem.invokeLikeUpdate(item);
            default: return DialogSubViewItem.invokeProgressUpdate(item);
        }
    }
}
