/*
 * Keeps a CheckBoxView's icon in step with its checked state and forwards changes to its callback.
 */
package app.layouts;

import android.widget.CompoundButton;

import com.puzzleenglish.main.R;

import kotlin.jvm.functions.Function1;

public final class CheckBoxCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckBoxView checkBoxView;

    public CheckBoxCheckedListener(CheckBoxView checkBoxView) {
        this.checkBoxView = checkBoxView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CheckBoxView checkBoxView = this.checkBoxView;
        // The icon follows the view's own isChecked. The callback runs only while
        // canTriggerCheckboxCallback is set, and a null callback is skipped, but the icon still
        // updates either way.
        checkBoxView.setButtonDrawable(checkBoxView.isChecked() ? R.drawable.ic_check_on : R.drawable.ic_check_off);
        if (checkBoxView.canTriggerCheckboxCallback) {
            Function1 checkBoxCallback = checkBoxView.checkBoxCallback;
            if (checkBoxCallback != null) {
                checkBoxCallback.invoke(Boolean.valueOf(isChecked));
            }
        }
    }
}
