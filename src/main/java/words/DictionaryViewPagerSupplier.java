/*
 * Zero-argument callback that runs one of five static DictionaryViewPagerFragment actions on the
 * stored fragment, chosen by kind, and returns that action's result.
 */
package words;

import app.fragments.words.DictionaryViewPagerFragment;

import kotlin.jvm.functions.Function0;

public final class DictionaryViewPagerSupplier implements Function0 {

    public final int kind;
    public final DictionaryViewPagerFragment fragment;

    public DictionaryViewPagerSupplier(DictionaryViewPagerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 enable edit mode, open word import, or build a new words or phrases
        // fragment; any other kind refreshes the tab info.
        switch (kind) {
            case 0:
                return DictionaryViewPagerFragment.enableEditModeOnFragments(fragment);
            case 1:
                return DictionaryViewPagerFragment.openImportWords(fragment);
            case 2:
                return DictionaryViewPagerFragment.newWordsFragment(fragment);
            case 3:
                return DictionaryViewPagerFragment.newPhrasesFragment(fragment);
            default:
                return DictionaryViewPagerFragment.refreshTabInfo(fragment);
        }
    }
}
