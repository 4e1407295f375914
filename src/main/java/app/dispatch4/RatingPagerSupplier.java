/*
 * Wraps a BaseRatingViewPagerFragment as a no-argument function that passes the fragment to one of
 * two static methods of that class and returns the result.
 */
package app.dispatch4;

import app.fragments.BaseRatingViewPagerFragment;

import kotlin.jvm.functions.Function0;

// Calls the fragment callback selected by id.
public final class RatingPagerSupplier implements Function0 {
    public final int id;
    public final BaseRatingViewPagerFragment fragment;

    public RatingPagerSupplier(BaseRatingViewPagerFragment baseRatingViewPagerFragment, int i) {
        this.id = i;
        this.fragment = baseRatingViewPagerFragment;
    }

    @Override
    public final Object invoke() {
        // 0 selects the lambda5 method; every other id selects the lambda7 one, so no id throws.
        switch (this.id) {
            case 0:
                return BaseRatingViewPagerFragment.setSubjectClickListener$lambda6$lambda5(this.fragment);
            default:
                return BaseRatingViewPagerFragment.setSubjectClickListener$lambda6$lambda7(this.fragment);
        }
    }
}
