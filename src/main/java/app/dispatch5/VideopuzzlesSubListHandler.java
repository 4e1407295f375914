/*
 * Bridges a Kotlin two-argument function to a video-puzzles sub-list fragment, calling one of four
 * static forward methods with the held fragment and the cast arguments. The kind given at
 * construction picks the method and cannot change afterwards, so each kind of callback needs its
 * own instance.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.VideopuzzlesSubListFragment;

import kotlin.jvm.functions.Function2;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

public final class VideopuzzlesSubListHandler
        implements Function2 {

    public final int kind;
    public final VideopuzzlesSubListFragment fragment;

    public VideopuzzlesSubListHandler(VideopuzzlesSubListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        switch (kind) {
            case 0:
                String text = (String) a1;
                Level2 level = (Level2) a2;
                return VideopuzzlesSubListFragment.forwardRequestPreviewsAndFilter(fragment, text, level);
            case 1:
                java.util.List targets = (java.util.List) a1;
                Level2 level2 = (Level2) a2;
                return VideopuzzlesSubListFragment.forwardRequestGoalsAndFilter(fragment, targets, level2);
            case 2:
                SectionModel section = (SectionModel) a1;
                Level2 level3 = (Level2) a2;
                return VideopuzzlesSubListFragment.forwardRequestCompilationAndFilter(fragment, section, level3);
            // The default branch covers every kind other than 0, 1 and 2; a mismatched first
            // argument here raises ClassCastException before the fragment is called.
            default:
                TextListModel list = (TextListModel) a1;
                Level2 level4 = (Level2) a2;
                return VideopuzzlesSubListFragment.forwardRequestCategoryAndFilter(fragment, list, level4);
        }
    }
}
