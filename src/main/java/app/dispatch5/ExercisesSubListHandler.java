/*
 * Forwards each invoke to one of four static exercise request methods on the fragment held here,
 * selected by the kind number set once in the constructor. Both fields are final, so one instance
 * always serves the same fragment and branch, and the fragment method's return value is passed
 * straight back.
 */
package app.dispatch5;

import app.fragments.lists.telteRen.ExercisesSubListFragment;

import kotlin.jvm.functions.Function2;

import app.evsator.Level2;
import app.evsator.SectionModel;
import app.evsator.TextListModel;

public final class ExercisesSubListHandler
        implements Function2 {

    public final int kind;
    public final ExercisesSubListFragment fragment;

    public ExercisesSubListHandler(ExercisesSubListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        switch (kind) {
            case 0:
                String text = (String) a1;
                Level2 level = (Level2) a2;
                return ExercisesSubListFragment.requestPreviewsExercises(fragment, text, level);
            case 1:
                java.util.List exercises = (java.util.List) a1;
                Level2 level2 = (Level2) a2;
                return ExercisesSubListFragment.requestGoalsExercises(fragment, exercises, level2);
            case 2:
                SectionModel section = (SectionModel) a1;
                Level2 level3 = (Level2) a2;
                return ExercisesSubListFragment.requestCompilationExercises(fragment, section, level3);
            // Reached for every kind outside 0 to 2, so the first argument must then be a
            // TextListModel or the cast fails.
            default:
                TextListModel list = (TextListModel) a1;
                Level2 level4 = (Level2) a2;
                return ExercisesSubListFragment.requestCategoryExercises(fragment, list, level4);
        }
    }
}
