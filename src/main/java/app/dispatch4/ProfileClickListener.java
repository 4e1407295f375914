/*
 * Adapts two ProfileFragment static methods to the Android click listener interface, passing the
 * stored fragment and the clicked view on each click.
 */
package app.dispatch4;

import android.view.View;

import app.fragments.ProfileFragment;

// Forwards the click to the fragment callback selected by id.
public final class ProfileClickListener implements View.OnClickListener {
    public final int id;
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment profileFragment, int i) {
        this.id = i;
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the first method; any other id, such as 1 or -1, selects the second.
        switch (this.id) {
            case 0:
                ProfileFragment.onViewCreated$lambda14$lambda12(this.fragment, view);
                return;
            default:
                ProfileFragment.onViewCreated$lambda15(this.fragment, view);
                return;
        }
    }
}
