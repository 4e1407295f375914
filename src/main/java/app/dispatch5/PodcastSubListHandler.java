/*
 * Turns a Kotlin two-argument function call into a call on one of four static podcast request
 * methods, choosing by the constructor's kind code and passing the held fragment first. The first
 * argument is cast to String, List, SectionModel or TextListModel by branch, and the second is
 * always cast to Level2.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.PodcastSubListFragment;

import kotlin.jvm.functions.Function2;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

public final class PodcastSubListHandler
        implements Function2 {

    public final int kind;
    /**
     * Passed as the first argument to every forwarded call; the handler never reads it itself, so
     * only the fragment methods act on it.
     */
    public final PodcastSubListFragment fragment;

    public PodcastSubListHandler(PodcastSubListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        switch (kind) {
            case 0:
                String text = (String) a1;
                Level2 level = (Level2) a2;
                return PodcastSubListFragment.requestPreviewsFor(fragment, text, level);
            case 1:
                java.util.List targets = (java.util.List) a1;
                Level2 level2 = (Level2) a2;
                return PodcastSubListFragment.requestGoalsFor(fragment, targets, level2);
            case 2:
                SectionModel section = (SectionModel) a1;
                Level2 level3 = (Level2) a2;
                return PodcastSubListFragment.requestCompilationFor(fragment, section, level3);
            default:
                TextListModel list = (TextListModel) a1;
                Level2 level4 = (Level2) a2;
                return PodcastSubListFragment.requestCategoryFor(fragment, list, level4);
        }
    }
}
