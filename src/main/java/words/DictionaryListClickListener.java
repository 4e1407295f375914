/*
 * One click listener class serves three buttons: kind, set at construction, chooses which static
 * DictionaryListFragment handler receives the fragment and the clicked view.
 */
package words;

import android.view.View;

import app.fragments.words.DictionaryListFragment;

public final class DictionaryListClickListener implements View.OnClickListener {

    public final int kind;

    public final DictionaryListFragment fragment;

    public DictionaryListClickListener(
            final DictionaryListFragment fragment, final int kind
    ) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0:
                DictionaryListFragment.onDeleteClicked(fragment, view);
                break;
            case 1:
                DictionaryListFragment.onAddToCollectionClicked(fragment, view);
                break;
            // Any kind besides 0 and 1, negatives included, opens the collections page.
            default:
                DictionaryListFragment.openCollectionsPage(fragment, view);
                break;
        }
    }
}
