/*
 * Wraps a PodcastSubViewItem as a no-argument function. Invoking it runs one of the item's static
 * observer methods and returns that method's result.
 */
package app.telteren;

import app.layouts.PERecyclerViewItems.telteRen.PodcastSubViewItem;

import kotlin.jvm.functions.Function0;

public final class PodcastSubViewThunk implements Function0 {
    /**
     * 0 runs invokeProgressObserver; any other value, not only 1, runs invokeLikeObserver.
     */
    public final int kind; // 0=progress,1=like

    public final PodcastSubViewItem item;

    public PodcastSubViewThunk(PodcastSubViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return PodcastSubViewItem.invokeProgressObserver(item);
            default: return PodcastSubViewItem.invokeLikeObserver(item);
        }
    }
}
