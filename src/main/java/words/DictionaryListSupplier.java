/*
 * Zero-argument callback that, by its kind, runs one of ten static DictionaryListFragment handlers
 * on the stored fragment and returns whatever that handler returns. The handlers cover cell
 * toggles, search focus and text changes, download failures, delete confirmation, list updates and
 * retry.
 */
package words;

import app.fragments.words.DictionaryListFragment;

import kotlin.jvm.functions.Function0;

public final class DictionaryListSupplier implements Function0 {

    public final int kind;

    public final DictionaryListFragment fragment;

    public DictionaryListSupplier(final DictionaryListFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 through 8 map one to one onto handlers. Every other value, including 9, larger
        // numbers and negatives, falls to retryDownload, so an unexpected kind still runs a
        // handler instead of failing.
        switch (kind) {
            case 0:
                return DictionaryListFragment.onAddElementsCellToggled(
                        fragment
                );
            case 1:
                return DictionaryListFragment.onSearchFocusStart(
                        fragment
                );
            case 2:
                return DictionaryListFragment.onSearchFocusEnd(
                        fragment
                );
            case 3:
                return DictionaryListFragment.searchTextChanged(
                        fragment
                );
            case 4:
                return DictionaryListFragment.onWordsDownloadFailed(
                        fragment
                );
            case 5:
                return DictionaryListFragment.onDeleteConfirmed(
                        fragment
                );
            case 6:
                return DictionaryListFragment.onPhrasesDownloadFailed(
                        fragment
                );
            case 7:
                return DictionaryListFragment.onLocalFilterCellToggled(
                        fragment
                );
            case 8:
                return DictionaryListFragment.updateWordsListCallback(
                        fragment
                );
            default:
                return DictionaryListFragment.retryDownload(fragment);
        }
    }
}
