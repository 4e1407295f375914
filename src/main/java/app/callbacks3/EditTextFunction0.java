/*
 * Binds one ValidatedEditText to a no-argument callback, so focus and reset handlers from several
 * screens can be passed wherever a Function0 is needed. Kinds 0 and 1 change the field's own
 * border and return Unit. Every other kind forwards the field to a static handler and returns that
 * handler's result.
 */
package app.callbacks3;

import kotlin.Unit;
import app.fragments.login.LoginSocialFragment;
import app.fragments.plan.booking.components.SecondStepContentLayout;
import app.fragments.profile.settings.BaseProfileSettingsFragment;
import app.layouts.popups.plan.SelectIntroLessonTimePopup;
import app.layouts.popups.plan.SelectLessonTimePopup;
import app.layouts.ValidatedEditText;

import kotlin.jvm.functions.Function0;

public final class EditTextFunction0 implements Function0 {
    // selects which callback body this instance runs
    public final int kind;
    /**
     * The only captured state; every branch acts on this same field.
     */
    public final ValidatedEditText target;

    public EditTextFunction0(ValidatedEditText validatedEditText, int kind) {
        this.kind = kind;
        this.target = validatedEditText;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The border calls return nothing, so Unit.INSTANCE is returned to satisfy
                // Function0.
                target.setFocusBorder();
                return Unit.INSTANCE;
            case 1:
                target.setNeutralBorder();
                return Unit.INSTANCE;
            case 2:
                return BaseProfileSettingsFragment.onEditBoxFocusStart(target);
            case 3:
                return BaseProfileSettingsFragment.onEditBoxFocusEnd(target);
            case 4:
                return LoginSocialFragment.onEditTextFocusStart(target);
            case 5:
                return LoginSocialFragment.onEditTextFocusEnd(target);
            case 6:
                return SelectIntroLessonTimePopup.onEditFieldFocusStart(target);
            case 7:
                return SelectLessonTimePopup.onEditFieldFocusStart(target);
            // Any kind above 7 or below 0 falls through to this reset handler, so an unexpected
            // kind resets the box without any error.
            default:
                return SecondStepContentLayout.resetEditBox(target);
        }
    }
}
