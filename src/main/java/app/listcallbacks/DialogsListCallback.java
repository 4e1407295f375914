/*
 * Turns a DialogsListFragment into a Kotlin three-argument function, where the constructor's kind
 * picks one of three static open handlers and the result is returned unchanged. Arguments arrive
 * untyped and are cast per kind. The middle one is a String at kind 0, a SectionModel at kind 1
 * and a TextListModel for any other kind; the first is always a String and the last a Level2.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.DialogsListFragment;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

import kotlin.jvm.functions.Function3;

public final class DialogsListCallback implements Function3 {
    public final int kind;
    public final DialogsListFragment fragment;

    public DialogsListCallback(DialogsListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3) {
        String preferences = (String) arg1;
        switch (this.kind) {
            case 0:
                String selectedNumber = (String) arg2;
                Level2 level2 = (Level2) arg3;
                return DialogsListFragment.invokeOpenTelteRenWithPreviewsAndLevel(this.fragment, preferences, selectedNumber, level2);
            case 1:
                SectionModel item = (SectionModel) arg2;
                Level2 level22 = (Level2) arg3;
                return DialogsListFragment.invokeOpenTelteRenWithCompilationAndLevel(this.fragment, preferences, item, level22);
            // Kind 2 and every unmatched kind, such as 5 or -1, fall through to the category
            // handler. A wrong kind therefore shows up as a ClassCastException on the middle
            // argument, not as a silent no-op.
            default:
                TextListModel catalogListItem = (TextListModel) arg2;
                Level2 previewLevel = (Level2) arg3;
                return DialogsListFragment.invokeOpenTelteRenWithCategoryAndLevel(this.fragment, preferences, catalogListItem, previewLevel);
        }
    }
}
