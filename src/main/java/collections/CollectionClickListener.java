/*
 * Routes a view click to one of two static handlers of CollectionContentListFragment, chosen by a
 * variant number fixed at construction.
 */
package collections;

import android.view.View;

import app.fragments.words.collections.CollectionContentListFragment;

/**
 * Variant 0 calls onExamClicked and any other value calls onAddToCollectionClicked. Both receive the
 * fragment and the clicked view.
 */
public final class CollectionClickListener implements View.OnClickListener {
    public final int variant;
    public final CollectionContentListFragment fragment;

    public CollectionClickListener(CollectionContentListFragment collectionContentListFragment, int variant) {
        this.variant = variant;
        this.fragment = collectionContentListFragment;
    }

    @Override
    public final void onClick(View view) {
        // The variant is read on each click but never changes after construction, so a given
        // listener always calls the same handler. Both calls pass the fragment explicitly because
        // the handlers are static.
        switch (this.variant) {
            case 0:
                CollectionContentListFragment.onExamClicked(this.fragment, view);
                return;
            default:
                CollectionContentListFragment.onAddToCollectionClicked(this.fragment, view);
                return;
        }
    }
}
