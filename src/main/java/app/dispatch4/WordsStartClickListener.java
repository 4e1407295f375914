/*
 * Adapts three WordsStartFragment static methods to the Android click listener interface, passing
 * the stored fragment and the clicked view.
 */
package app.dispatch4;

import android.view.View;

import app.fragments.WordsStartFragment;

// Forwards the click to the fragment callback selected by id.
public final class WordsStartClickListener implements View.OnClickListener {
    public final int id;
    public final WordsStartFragment fragment;

    /**
     * The id comes first here, before the fragment.
     */
    public WordsStartClickListener(int i, WordsStartFragment wordsStartFragment) {
        this.id = i;
        this.fragment = wordsStartFragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 and 1 pick lambda12 and lambda13; 2 and any other value, negative ones included, pick
        // lambda14.
        switch (this.id) {
            case 0:
                WordsStartFragment.onCreateView$lambda12(this.fragment, view);
                return;
            case 1:
                WordsStartFragment.onCreateView$lambda13(this.fragment, view);
                return;
            default:
                WordsStartFragment.onCreateView$lambda14(this.fragment, view);
                return;
        }
    }
}
