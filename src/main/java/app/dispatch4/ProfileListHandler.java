/*
 * Binds a LineContainerLayout and a ProfileFragment into a one-argument function that casts its
 * argument to List and passes all three to a ProfileFragment static method chosen by id.
 */
package app.dispatch4;

import app.fragments.ProfileFragment;
import app.layouts.LineContainerLayout;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Fills the layout from the list with the fragment callback selected by id.
public final class ProfileListHandler implements Function1 {
    public final int id;
    public final LineContainerLayout layout;
    public final ProfileFragment fragment;

    public ProfileListHandler(LineContainerLayout lineContainerLayout, ProfileFragment profileFragment, int i) {
        this.id = i;
        this.layout = lineContainerLayout;
        this.fragment = profileFragment;
    }

    @Override
    public final Object invoke(Object p1) {
        // 0 picks the trainings filler and any other id the favorites one; a non-List argument
        // throws ClassCastException, while null passes the cast.
        switch (this.id) {
            case 0:
                return ProfileFragment.fillTrainingsLayout$fillTrainingsFromList(this.layout, this.fragment, (List) p1);
            default:
                return ProfileFragment.fillFavoritesLayout$fillDictionariesFromList(this.layout, this.fragment, (List) p1);
        }
    }
}
