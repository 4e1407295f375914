/*
 * Adapts a BooksListFragment to a Kotlin three-argument function whose kind, fixed at
 * construction, chooses which static open handler gets the call. Every kind reads the first
 * argument as a String and the third as a Level2. Only the middle argument's type changes: a
 * String for kind 0, a SectionModel for kind 1 and a TextListModel otherwise.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.BooksListFragment;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

import kotlin.jvm.functions.Function3;

public final class BooksListCallback implements Function3 {
    public final int kind;
    public final BooksListFragment fragment;

    public BooksListCallback(BooksListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3) {
        // This cast runs before the switch, so a non-String first argument fails with
        // ClassCastException whatever the kind.
        String preferences = (String) arg1;
        switch (this.kind) {
            case 0:
                String selectedNumber = (String) arg2;
                Level2 level2 = (Level2) arg3;
                return BooksListFragment.invokeOpenTelteRenWithPreviewsAndLevel(this.fragment, preferences, selectedNumber, level2);
            case 1:
                SectionModel item = (SectionModel) arg2;
                Level2 level22 = (Level2) arg3;
                return BooksListFragment.invokeOpenTelteRenWithCompilationAndLevel(this.fragment, preferences, item, level22);
            default:
                TextListModel catalogListItem = (TextListModel) arg2;
                Level2 previewLevel = (Level2) arg3;
                return BooksListFragment.invokeOpenTelteRenWithCategoryAndLevel(this.fragment, preferences, catalogListItem, previewLevel);
        }
    }
}
