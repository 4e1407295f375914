/*
 * Routes calls on a Kotlin two-argument function into a dialogs sub-list fragment, picking one of
 * four static request methods by a kind code given to the constructor. Arguments arrive untyped
 * and are cast per branch, so passing a pair that does not match the kind throws
 * ClassCastException.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.DialogsSubListFragment;

import kotlin.jvm.functions.Function2;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

public final class DialogsSubListHandler
        implements Function2 {

    public final int kind;
    public final DialogsSubListFragment fragment;

    public DialogsSubListHandler(DialogsSubListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        // Example: kind 1 treats the first argument as a List, while kind 7 falls to the default
        // branch and treats it as a TextListModel.
        switch (kind) {
            case 0:
                String text = (String) a1;
                Level2 level = (Level2) a2;
                return DialogsSubListFragment.invokeRequestPreviewsAndFilter(fragment, text, level);
            case 1:
                java.util.List targets = (java.util.List) a1;
                Level2 level2 = (Level2) a2;
                return DialogsSubListFragment.invokeRequestGoalsAndFilter(fragment, targets, level2);
            case 2:
                SectionModel section = (SectionModel) a1;
                Level2 level3 = (Level2) a2;
                return DialogsSubListFragment.invokeRequestCompilationAndFilter(fragment, section, level3);
            default:
                TextListModel list = (TextListModel) a1;
                Level2 level4 = (Level2) a2;
                return DialogsSubListFragment.invokeRequestCategoryAndFilter(fragment, list, level4);
        }
    }
}
