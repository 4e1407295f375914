/*
 * Dictionary list fragment fixed to the phrases collection type, which returns null instead of a
 * bottom action layout.
 */
package app.fragments.words;

import app.layouts.LineContainerLayout;

import app.evsator.CollectionType;

public final class DictionaryPhrasesListFragment extends DictionaryListFragment {

    public DictionaryPhrasesListFragment() {
        super(CollectionType.PHRASES);
    }

    @Override
    public LineContainerLayout createBottomActionLayout() {
        return null;
    }
}
