/*
 * Supplies one of six personal plan settings actions as a no-argument function; each invocation
 * fetches that action from the stored popup at call time rather than at construction.
 */
package app.popups;

import app.layouts.popups.plan.PersonalPlanSettingsPopup;

import kotlin.jvm.functions.Function0;

public final class PersonalPlanSettingsLambda implements Function0 {
    public final int kind;
    public final PersonalPlanSettingsPopup popup;

    public PersonalPlanSettingsLambda(PersonalPlanSettingsPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 4 are save, cancel, level, interest and goal; kind 5 and any other value
        // return the close action.
        return switch (kind) {
            case 0 -> PersonalPlanSettingsPopup.getSaveAction(popup);
            case 1 -> PersonalPlanSettingsPopup.getCancelAction(popup);
            case 2 -> PersonalPlanSettingsPopup.getLevelAction(popup);
            case 3 -> PersonalPlanSettingsPopup.getInterestAction(popup);
            case 4 -> PersonalPlanSettingsPopup.getGoalAction(popup);
            default -> PersonalPlanSettingsPopup.getCloseAction(popup);
        };
    }
}
