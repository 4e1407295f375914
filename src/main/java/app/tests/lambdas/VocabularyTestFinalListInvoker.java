/*
 * Runs one of three zero-argument VocabularyTestFinalListFragment helpers for the captured
 * fragment, picked by selector, and returns the helper's result.
 */
package app.tests.lambdas;

import app.fragments.tests.vocabulary.VocabularyTestFinalListFragment;

import kotlin.jvm.functions.Function0;

/** Invokes zero-arg helpers from {@link VocabularyTestFinalListFragment}. */
public final class VocabularyTestFinalListInvoker implements Function0 {
    public final int selector;
    public final VocabularyTestFinalListFragment fragment;

    public VocabularyTestFinalListInvoker(final VocabularyTestFinalListFragment fragment, final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Selector 0 runs openVocabularyTest and 1 runs restartDownload; any other value,
        // including negatives, runs onDownloadFailed.
        return switch (selector) {
            case 0 -> VocabularyTestFinalListFragment.openVocabularyTest(fragment);
            case 1 -> VocabularyTestFinalListFragment.restartDownload(fragment);
            default -> VocabularyTestFinalListFragment.onDownloadFailed(fragment);
        };
    }
}
