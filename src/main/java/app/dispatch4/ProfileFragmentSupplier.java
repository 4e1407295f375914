/*
 * Wraps a ProfileFragment as a no-argument function that calls one of nine ProfileFragment static
 * methods on it and returns that method's result.
 */
package app.dispatch4;

import app.fragments.ProfileFragment;

import kotlin.jvm.functions.Function0;

// Calls the fragment callback selected by id.
public final class ProfileFragmentSupplier implements Function0 {
    /**
     * Fixed at construction, so each instance always runs the same method.
     */
    public final int id;
    public final ProfileFragment fragment;

    public ProfileFragmentSupplier(ProfileFragment profileFragment, int i) {
        this.id = i;
        this.fragment = profileFragment;
    }

    @Override
    public final Object invoke() {
        // Ids 0 to 7 each map to one method; the default catches 8 and every other value, so an
        // out-of-range id such as 12 runs startVocabularyTest$lambda8 instead of failing.
        switch (this.id) {
            case 0:
                return ProfileFragment.onCreateView$lambda8(this.fragment);
            case 1:
                return ProfileFragment.onViewCreated$lambda7(this.fragment);
            case 2:
                return ProfileFragment.onViewCreated$lambda8(this.fragment);
            case 3:
                return ProfileFragment.renewOnDrawAction$lambda5(this.fragment);
            case 4:
                return ProfileFragment.showMessageIfTestsCountZero$lambda3(this.fragment);
            case 5:
                return ProfileFragment.showMessageIfTestsCountZero$lambda4(this.fragment);
            case 6:
                return ProfileFragment.startVocabularyTest$lambda6(this.fragment);
            case 7:
                return ProfileFragment.startVocabularyTest$lambda7(this.fragment);
            default:
                return ProfileFragment.startVocabularyTest$lambda8(this.fragment);
        }
    }
}
