/*
 * Lets a PrimaryCatalogListFragment act as a Kotlin one-argument function. For kind 0 the value,
 * cast to a List, goes to the goals-selected handler; any other kind sends it to the
 * download-completed handler.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.PrimaryCatalogListFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PrimaryCatalogConsumer implements Function1 {
    public final int kind;
    public final PrimaryCatalogListFragment fragment;

    public PrimaryCatalogConsumer(PrimaryCatalogListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                List bubbleItems = (List) value;
                return PrimaryCatalogListFragment.onGoalsSelected(this.fragment, bubbleItems);
            // Any kind other than 0 reaches this branch.
            default:
                List items = (List) value;
                return PrimaryCatalogListFragment.onDownloadCompleted(this.fragment, items);
        }
    }
}
