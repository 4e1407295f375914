/*
 * Routes calls from a Kotlin three-argument function to one of three static ExercisesListFragment
 * open handlers, chosen by the kind stored at construction, and returns that handler's result. The
 * held fragment goes first, followed by the String first argument, the middle argument and the
 * Level2 third argument. The middle argument is cast to String for kind 0, SectionModel for kind
 * 1, and TextListModel for all other kinds.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.ExercisesListFragment;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

import kotlin.jvm.functions.Function3;

public final class ExercisesListCallback implements Function3 {
    public final int kind;
    public final ExercisesListFragment fragment;

    public ExercisesListCallback(ExercisesListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3) {
        // Every branch needs this String, so it is cast once up front; any other type fails here
        // before a branch is chosen.
        String preferences = (String) arg1;
        switch (this.kind) {
            case 0:
                String selectedNumber = (String) arg2;
                Level2 level2 = (Level2) arg3;
                return ExercisesListFragment.invokeOpenTelteRenWithPreviewsAndLevel(this.fragment, preferences, selectedNumber, level2);
            case 1:
                SectionModel item = (SectionModel) arg2;
                Level2 level22 = (Level2) arg3;
                return ExercisesListFragment.invokeOpenTelteRenWithCompilationAndLevel(this.fragment, preferences, item, level22);
            // The catch-all branch: kind 2 and any out-of-range kind open by category here.
            default:
                TextListModel catalogListItem = (TextListModel) arg2;
                Level2 previewLevel = (Level2) arg3;
                return ExercisesListFragment.invokeOpenTelteRenWithCategoryAndLevel(this.fragment, preferences, catalogListItem, previewLevel);
        }
    }
}
