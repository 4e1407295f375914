/*
 * Exposes the custom plan master popup's step navigation and its outcome handlers as no-argument
 * functions, each instance bound to one popup and one kind.
 */
package app.popups;

import app.layouts.popups.plan.PersonalPlanCustomPlanMasterSettingsPopup;

import kotlin.jvm.functions.Function0;

public final class PersonalPlanMasterLambda implements Function0 {
    public final int kind;
    public final PersonalPlanCustomPlanMasterSettingsPopup popup;

    public PersonalPlanMasterLambda(PersonalPlanCustomPlanMasterSettingsPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 move forward and back, 2 and 3 react to the next-step result, and any kind
        // above 3 or below 0 also runs the failure reaction.
        return switch (kind) {
            case 0 -> PersonalPlanCustomPlanMasterSettingsPopup.onNextClicked(popup);
            case 1 -> PersonalPlanCustomPlanMasterSettingsPopup.onPrevClicked(popup);
            case 2 -> PersonalPlanCustomPlanMasterSettingsPopup.onNextSucceeded(popup);
            default -> PersonalPlanCustomPlanMasterSettingsPopup.onNextFailed(popup);
        };
    }
}
