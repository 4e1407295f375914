/*
 * Makes a VideopuzzlesListFragment callable as a Kotlin three-argument function. The kind passed
 * to the constructor fixes which static open method, for previews, a compilation or a category,
 * receives the fragment plus the three arguments, and that method's result is returned. The first
 * argument is cast to String and the third to Level2 for all kinds; the middle one is cast per
 * branch.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.VideopuzzlesListFragment;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

import kotlin.jvm.functions.Function3;

public final class VideopuzzlesListCallback implements Function3 {
    public final int kind;
    public final VideopuzzlesListFragment fragment;

    public VideopuzzlesListCallback(VideopuzzlesListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3) {
        // A single cast serves all branches, so a non-String here fails before the kind is even
        // checked.
        String preferences = (String) arg1;
        switch (this.kind) {
            case 0:
                String selectedNumber = (String) arg2;
                Level2 level2 = (Level2) arg3;
                return VideopuzzlesListFragment.openPreviewsTelteRen(this.fragment, preferences, selectedNumber, level2);
            case 1:
                SectionModel item = (SectionModel) arg2;
                Level2 level22 = (Level2) arg3;
                return VideopuzzlesListFragment.openCompilationTelteRen(this.fragment, preferences, item, level22);
            // Reached for kind 2 and for any unlisted kind; a mismatched middle argument then
            // throws ClassCastException.
            default:
                TextListModel catalogListItem = (TextListModel) arg2;
                Level2 previewLevel = (Level2) arg3;
                return VideopuzzlesListFragment.openCategoryTelteRen(this.fragment, preferences, catalogListItem, previewLevel);
        }
    }
}
