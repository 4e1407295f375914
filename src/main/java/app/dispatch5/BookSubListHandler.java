/*
 * Adapts a Kotlin two-argument function to one of four static request methods on a book sub-list
 * fragment, chosen by the kind code fixed at construction. Each call casts its two arguments to
 * the types that branch expects, with the second always a Level2, and returns the fragment
 * method's result unchanged.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.BookSubListFragment;

import kotlin.jvm.functions.Function2;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

public final class BookSubListHandler
        implements Function2 {

    /**
     * Fixed selector: 0, 1 and 2 each pick their own branch, and any other value, negative
     * included, takes the category branch.
     */
    public final int kind;
    public final BookSubListFragment fragment;

    public BookSubListHandler(BookSubListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        switch (kind) {
            case 0:
                String text = (String) a1;
                Level2 level = (Level2) a2;
                return BookSubListFragment.invokeRequestPreviewsAndFilter(fragment, text, level);
            case 1:
                java.util.List targets = (java.util.List) a1;
                Level2 level2 = (Level2) a2;
                return BookSubListFragment.invokeRequestGoalsAndFilter(fragment, targets, level2);
            case 2:
                SectionModel section = (SectionModel) a1;
                Level2 level3 = (Level2) a2;
                return BookSubListFragment.invokeRequestCompilationAndFilter(fragment, section, level3);
            default:
                TextListModel list = (TextListModel) a1;
                Level2 level4 = (Level2) a2;
                return BookSubListFragment.invokeRequestCategoryAndFilter(fragment, list, level4);
        }
    }
}
