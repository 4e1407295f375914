/*
 * Wraps a WordsStartFragment as a no-argument function that calls one of four WordsStartFragment
 * static methods on it and returns that result.
 */
package app.dispatch4;

import app.fragments.WordsStartFragment;

import kotlin.jvm.functions.Function0;

// Calls the fragment callback selected by id.
public final class WordsStartSupplier implements Function0 {
    public final int id;
    public final WordsStartFragment fragment;

    public WordsStartSupplier(int i, WordsStartFragment wordsStartFragment) {
        this.id = i;
        this.fragment = wordsStartFragment;
    }

    @Override
    public final Object invoke() {
        // Ids 0 to 2 select the three onCreateView methods; 3 and every other value fall to
        // showMessageIfTestsCountZero$lambda8 rather than throwing.
        switch (this.id) {
            case 0:
                return WordsStartFragment.onCreateView$lambda7$lambda4(this.fragment);
            case 1:
                return WordsStartFragment.onCreateView$lambda8(this.fragment);
            case 2:
                return WordsStartFragment.onCreateView$lambda9(this.fragment);
            default:
                return WordsStartFragment.showMessageIfTestsCountZero$lambda8(this.fragment);
        }
    }
}
