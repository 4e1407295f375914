/*
 * Defers one of two static CollectionsListFragment calls and returns that call's result from
 * invoke. Each call takes the fragment and the DictionaryCollectionPreview captured at
 * construction.
 */
package collections;

import app.fragments.words.collections.CollectionsListFragment;

import kotlin.jvm.functions.Function0;

import app.evsator.DictionaryCollectionPreview;

public final class CollectionsDataSupplier implements Function0 {
    public final int variant;
    public final CollectionsListFragment fragment;
    public final DictionaryCollectionPreview preview;

    public CollectionsDataSupplier(CollectionsListFragment collectionsListFragment, DictionaryCollectionPreview dictionaryCollectionPreview, int i) {
        this.variant = i;
        this.fragment = collectionsListFragment;
        this.preview = dictionaryCollectionPreview;
    }

    @Override
    public final Object invoke() {
        // Variant 0 selects zzab, and every other value, negatives included, selects zzae. Either
        // way the preview passed in is the one bound when the supplier was built.
        switch (this.variant) {
            case 0:
                return CollectionsListFragment.zzab(this.fragment, this.preview);
            default:
                return CollectionsListFragment.zzae(this.fragment, this.preview);
        }
    }
}
