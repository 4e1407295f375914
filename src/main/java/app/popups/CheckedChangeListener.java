/*
 * Forwards checkbox state changes from two settings popups to their static item handlers, together
 * with values captured at construction: a checked flag, the checkbox, a callback and a start and
 * end index.
 */
package app.popups;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.layouts.popups.BasePopup;
import app.layouts.popups.plan.PersonalPlanCustomPlanMasterSettingsPopup;
import app.layouts.popups.plan.PersonalPlanSettingsPopup;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final boolean checked;
    public final BasePopup popup;
    public final CheckBox checkBox;
    public final Function1 callback;
    public final int startIndex;
    public final int endIndex;

    /**
     * The kind comes last here although it is the first field; the popup passed in must match the
     * type that kind later casts to.
     */
    public CheckedChangeListener(boolean checked, BasePopup popup, CheckBox checkBox, Function1 callback, int startIndex, int endIndex, int kind) {
        this.kind = kind;
        this.checked = checked;
        this.popup = popup;
        this.checkBox = checkBox;
        this.callback = callback;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checkedState) {
        // Kind 0 casts the popup to the custom plan master settings popup and any other kind to
        // the personal plan settings popup; a mismatched popup throws ClassCastException at the
        // first change event, not at construction.
        switch (kind) {
            case 0 ->
                    PersonalPlanCustomPlanMasterSettingsPopup.onItemCheckedChanged(checked, (PersonalPlanCustomPlanMasterSettingsPopup) popup, checkBox, callback, startIndex, endIndex, button, checkedState);
            default ->
                    PersonalPlanSettingsPopup.onSettingsItemChecked(checked, (PersonalPlanSettingsPopup) popup, checkBox, callback, startIndex, endIndex, button, checkedState);
        }
    }
}
