/*
 * Wraps a ProfileFragment as a Runnable that, when run, passes the fragment to one of two
 * ProfileFragment static methods.
 */
package app.dispatch4;

import app.fragments.ProfileFragment;

// Runs the fragment callback selected by id.
public final class ProfileFragmentRunnable implements Runnable {
    public final int id;
    public final ProfileFragment fragment;

    public ProfileFragmentRunnable(ProfileFragment profileFragment, int i) {
        this.id = i;
        this.fragment = profileFragment;
    }

    @Override
    public final void run() {
        // 0 picks onCreateView$lambda5; any other id falls through to the default.
        switch (this.id) {
            case 0:
                ProfileFragment.onCreateView$lambda5(this.fragment);
                return;
            default:
                ProfileFragment.onViewCreated$lambda7$lambda6(this.fragment);
                return;
        }
    }
}
