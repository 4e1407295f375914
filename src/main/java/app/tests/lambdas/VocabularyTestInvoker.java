/*
 * Runs one of eight zero-argument VocabularyTestFragment helpers for the captured fragment, chosen
 * by the selector fixed at construction, and returns the helper's result as the function value.
 */
package app.tests.lambdas;

import app.fragments.tests.vocabulary.VocabularyTestFragment;

import kotlin.jvm.functions.Function0;

/** Invokes zero-arg helpers from {@link VocabularyTestFragment}. */
public final class VocabularyTestInvoker implements Function0 {
    public final int selector;
    public final VocabularyTestFragment fragment;

    public VocabularyTestInvoker(final VocabularyTestFragment fragment, final int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Selectors 0 to 6 each pick their own helper; 7 and every other value, including
        // negatives, run onAnswerError, so it needs no explicit case.
        return switch (selector) {
            case 0 -> VocabularyTestFragment.onAnswerSuccess(fragment);
            case 1 -> VocabularyTestFragment.retryDownload(fragment);
            case 2 -> VocabularyTestFragment.onSkipError(fragment);
            case 3 -> VocabularyTestFragment.onSkipSuccess(fragment);
            case 4 -> VocabularyTestFragment.swipeCardRight(fragment);
            case 5 -> VocabularyTestFragment.swipeCardLeft(fragment);
            case 6 -> VocabularyTestFragment.onDownloadError(fragment);
            default -> VocabularyTestFragment.onAnswerError(fragment);
        };
    }
}
