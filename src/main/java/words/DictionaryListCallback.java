/*
 * One Function1 class that forwards its argument and the fragment to one of three static
 * DictionaryListFragment handlers picked by kind, returning the handler's result.
 */
package words;

import evsator.DictionaryResult;

import app.fragments.words.DictionaryListFragment;

import kotlin.jvm.functions.Function1;

public final class DictionaryListCallback implements Function1 {

    public final int kind;

    public final DictionaryListFragment fragment;

    public DictionaryListCallback(final DictionaryListFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(final Object p) {
        switch (kind) {
            case 0:
                return DictionaryListFragment.onWordsDownloadCompleted(
                        fragment, (DictionaryResult) p
                );
            case 1:
                // Kind 1 unboxes an Integer sort choice. A null argument throws a
                // NullPointerException, and a non-Integer throws a ClassCastException.
                final int sort = ((Integer) p).intValue();
                return DictionaryListFragment.onSortSelected(
                        fragment, sort
                );
            // Every kind other than 0 and 1 is handled as a finished phrases download.
            default:
                return DictionaryListFragment.onPhrasesDownloadCompleted(
                        fragment, (DictionaryResult) p
                );
        }
    }
}
