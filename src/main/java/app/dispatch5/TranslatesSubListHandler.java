/*
 * Dispatches Kotlin two-argument function calls to a translations sub-list fragment through four
 * static forward methods, the branch fixed by the kind passed to the constructor. Each branch
 * casts its first argument to the type its method takes and its second to Level2, then returns
 * what the method returns.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.TranslatesSubListFragment;

import kotlin.jvm.functions.Function2;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

public final class TranslatesSubListHandler
        implements Function2 {

    public final int kind;
    public final TranslatesSubListFragment fragment;

    public TranslatesSubListHandler(TranslatesSubListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        // Kinds 0 to 2 map to previews, goals and compilation; every other int, for example 3 or
        // -1, maps to category.
        switch (kind) {
            case 0:
                String text = (String) a1;
                Level2 level = (Level2) a2;
                return TranslatesSubListFragment.forwardRequestPreviewsAndFilter(fragment, text, level);
            case 1:
                java.util.List targets = (java.util.List) a1;
                Level2 level2 = (Level2) a2;
                return TranslatesSubListFragment.forwardRequestGoalsAndFilter(fragment, targets, level2);
            case 2:
                SectionModel section = (SectionModel) a1;
                Level2 level3 = (Level2) a2;
                return TranslatesSubListFragment.forwardRequestCompilationAndFilter(fragment, section, level3);
            default:
                TextListModel list = (TextListModel) a1;
                Level2 level4 = (Level2) a2;
                return TranslatesSubListFragment.forwardRequestCategoryAndFilter(fragment, list, level4);
        }
    }
}
