/*
 * Binds a TranslatesListFragment to a Kotlin three-argument function whose kind, set once in the
 * constructor, selects among three static open methods. These cover previews, a compilation or a
 * category, and the chosen method's result is returned. The last two arguments are cast to the
 * types that method takes: String then Level2 for kind 0, SectionModel then Level2 for kind 1, and
 * TextListModel then Level2 otherwise.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.TranslatesListFragment;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

import kotlin.jvm.functions.Function3;

public final class TranslatesListCallback implements Function3 {
    public final int kind;
    public final TranslatesListFragment fragment;

    public TranslatesListCallback(TranslatesListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3) {
        // This cast happens before dispatch, so it applies to every kind, and a non-String value
        // throws ClassCastException.
        String preferences = (String) arg1;
        switch (this.kind) {
            case 0:
                String selectedNumber = (String) arg2;
                Level2 level2 = (Level2) arg3;
                return TranslatesListFragment.openPreviewsTelteRen(this.fragment, preferences, selectedNumber, level2);
            case 1:
                SectionModel item = (SectionModel) arg2;
                Level2 level22 = (Level2) arg3;
                return TranslatesListFragment.openCompilationTelteRen(this.fragment, preferences, item, level22);
            // Kind 2 is handled here, and so is every kind not matched above, for example 7.
            default:
                TextListModel catalogListItem = (TextListModel) arg2;
                Level2 previewLevel = (Level2) arg3;
                return TranslatesListFragment.openCategoryTelteRen(this.fragment, preferences, catalogListItem, previewLevel);
        }
    }
}
