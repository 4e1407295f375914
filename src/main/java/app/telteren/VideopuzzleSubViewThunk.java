/*
 * Wraps a VideopuzzleSubViewItem as a no-argument function. Invoking it runs one of the item's
 * static update methods and returns that method's result.
 */
package app.telteren;

import app.layouts.PERecyclerViewItems.telteRen.VideopuzzleSubViewItem;

import kotlin.jvm.functions.Function0;

public final class VideopuzzleSubViewThunk implements Function0 {
    /**
     * 0 runs callUpdateProgress; any other value, not only 1, runs callUpdateLikeCounter on the
     * same item.
     */
    public final int kind; // 0=progress,1=like

    public final VideopuzzleSubViewItem item;

    public VideopuzzleSubViewThunk(VideopuzzleSubViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return VideopuzzleSubViewItem.callUpdateProgress(item);
            default: return VideopuzzleSubViewItem.callUpdateLikeCounter(item);
        }
    }
}
