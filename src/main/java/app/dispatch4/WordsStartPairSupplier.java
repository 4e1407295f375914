/*
 * Wraps a LineContainerLayout and a WordsStartFragment as a no-argument function that passes both,
 * layout first, to one of two fillStatsLayout static methods and returns the result.
 */
package app.dispatch4;

import app.fragments.WordsStartFragment;
import app.layouts.LineContainerLayout;

import kotlin.jvm.functions.Function0;

// Calls the fragment callback selected by id with the layout.
public final class WordsStartPairSupplier implements Function0 {
    public final int id;
    public final LineContainerLayout layout;
    public final WordsStartFragment fragment;

    public WordsStartPairSupplier(LineContainerLayout lineContainerLayout, WordsStartFragment wordsStartFragment, int i) {
        this.id = i;
        this.layout = lineContainerLayout;
        this.fragment = wordsStartFragment;
    }

    @Override
    public final Object invoke() {
        // 0 selects lambda17; every other id, such as 1 or 5, selects lambda18, so no id throws.
        switch (this.id) {
            case 0:
                return WordsStartFragment.fillStatsLayout$lambda17(this.layout, this.fragment);
            default:
                return WordsStartFragment.fillStatsLayout$lambda18(this.layout, this.fragment);
        }
    }
}
