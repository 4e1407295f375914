/*
 * Presents a PodcastsListFragment as a Kotlin three-argument function. The kind given at
 * construction decides whether previews, a compilation or a category is opened through the
 * matching static fragment method. The first argument is always cast to String and the third to
 * Level2, while the middle argument's expected type follows the kind: String, SectionModel or
 * TextListModel.
 */
package app.listcallbacks;

import app.fragments.lists.mainCatalog.PodcastsListFragment;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

import kotlin.jvm.functions.Function3;

public final class PodcastsListCallback implements Function3 {
    public final int kind;
    public final PodcastsListFragment fragment;

    public PodcastsListCallback(PodcastsListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3) {
        // This cast is shared by all three branches, so a first argument of the wrong type fails
        // with ClassCastException regardless of kind.
        String preferences = (String) arg1;
        switch (this.kind) {
            case 0:
                String selectedNumber = (String) arg2;
                Level2 level2 = (Level2) arg3;
                return PodcastsListFragment.openTelteRenWithPreviews(this.fragment, preferences, selectedNumber, level2);
            case 1:
                SectionModel item = (SectionModel) arg2;
                Level2 level22 = (Level2) arg3;
                return PodcastsListFragment.openTelteRenWithCompilation(this.fragment, preferences, item, level22);
            // There is no check for unknown kinds, so anything other than 0 or 1 opens a category.
            default:
                TextListModel catalogListItem = (TextListModel) arg2;
                Level2 previewLevel = (Level2) arg3;
                return PodcastsListFragment.openTelteRenWithCategory(this.fragment, preferences, catalogListItem, previewLevel);
        }
    }
}
