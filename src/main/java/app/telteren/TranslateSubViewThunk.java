/*
 * Wraps a TranslateSubViewItem as a no-argument function. Invoking it runs one of the item's
 * static update methods and returns that method's result.
 */
package app.telteren;

import app.layouts.PERecyclerViewItems.telteRen.TranslateSubViewItem;

import kotlin.jvm.functions.Function0;

public final class TranslateSubViewThunk implements Function0 {
    /**
     * 0 runs callUpdateProgress; any other value, not only 1, runs callUpdateLikeCounter.
     */
    public final int kind; // 0=progress,1=like

    public final TranslateSubViewItem item;

    public TranslateSubViewThunk(TranslateSubViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return TranslateSubViewItem.callUpdateProgress(item);
            default: return TranslateSubViewItem.callUpdateLikeCounter(item);
        }
    }
}
