/*
 * Routes clicks in the personal plan settings popup to its continue or back handler with the
 * stored popup and the clicked view.
 */
package app.popups;

import android.view.View;

import app.layouts.popups.plan.PersonalPlanSettingsPopup;

public final class PersonalPlanSettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final PersonalPlanSettingsPopup popup;

    public PersonalPlanSettingsClickListener(PersonalPlanSettingsPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 continues; every other value goes back.
        switch (kind) {
            case 0 -> PersonalPlanSettingsPopup.onContinueClick(popup, view);
            default -> PersonalPlanSettingsPopup.onBackClick(popup, view);
        }
    }
}
