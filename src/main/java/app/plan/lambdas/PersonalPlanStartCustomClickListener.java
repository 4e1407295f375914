/*
 * Click listener that holds a custom-plan fragment, two image views, a text view and two ints, and
 * on each click hands all of them plus the clicked view to one of two static fragment methods
 * picked by kind.
 */
package app.plan.lambdas;

import android.view.View;

import app.fragments.plan.PersonalPlanStartCustomFragment;
import app.layouts.CachedImageView;
import app.layouts.StyledTextView;

public final class PersonalPlanStartCustomClickListener implements View.OnClickListener {
    public final int kind;

    public final PersonalPlanStartCustomFragment fragment;
    public final CachedImageView sectionA;
    public final CachedImageView sectionB;
    public final StyledTextView section;
    public final int rowA;
    public final int rowB;

    /**
     * Both handlers receive the values in this constructor's order (sectionA, rowA, rowB,
     * sectionB, section), not in field declaration order.
     */
    public PersonalPlanStartCustomClickListener(PersonalPlanStartCustomFragment fragment, CachedImageView sectionA, int rowA, int rowB, CachedImageView sectionB, StyledTextView section, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.sectionA = sectionA;
        this.rowA = rowA;
        this.rowB = rowB;
        this.sectionB = sectionB;
        this.section = section;
    }

    @Override
    public void onClick(View view) {
        // Only kind 0 runs the previous-day handler; any other value runs the next-day one.
        switch (this.kind) {
            case 0:
                PersonalPlanStartCustomFragment.onPreviousDayClicked(this.fragment, this.sectionA, this.rowA, this.rowB, this.sectionB, this.section, view);
                break;
            default:
                PersonalPlanStartCustomFragment.onNextDayClicked(this.fragment, this.sectionA, this.rowA, this.rowB, this.sectionB, this.section, view);
                break;
        }
    }
}
