/*
 * Deferred call on a PodcastViewItem: invoke() returns runLikeUpdate's result when kind is 0 and
 * runProgressUpdate's result otherwise, so 0 means like here.
 */
package app.actions;

import app.layouts.PERecyclerViewItems.mainCatalog.PodcastViewItem;

import kotlin.jvm.functions.Function0;

public final class PodcastViewItemAction implements Function0 {
    public final int kind;
    public final PodcastViewItem item;

    public PodcastViewItemAction(PodcastViewItem podcastViewItem, int kind) {
        this.kind = kind;
        this.item = podcastViewItem;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind != 0) {
            return PodcastViewItem.runProgressUpdate(this.item);
        }
        return PodcastViewItem.runLikeUpdate(this.item);
    }
}
