/*
 * No-argument callback that runs one of six static CreateCollectionPopup helpers on a stored popup
 * and returns that helper's result.
 */
package dorrorio;

import app.layouts.popups.words.CreateCollectionPopup;

import kotlin.jvm.functions.Function0;

public final class CreateCollectionCallback0 implements Function0 {
    /**
     * 0 onEditFocusGained, 1 onEditFocusLost, 2 hideErrorLabel, 3 onSaveClicked, 4 onCreateFailed;
     * any other value falls to onShowLimitPopup.
     */
    public final int variant;
    public final CreateCollectionPopup popup;

    /**
     * Each instance is fixed to one helper, so each action needs its own instance with a different
     * variant.
     */
    public CreateCollectionCallback0(CreateCollectionPopup createCollectionPopup, int i) {
        this.variant = i;
        this.popup = createCollectionPopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CreateCollectionPopup.onEditFocusGained(this.popup);
            case 1:
                return CreateCollectionPopup.onEditFocusLost(this.popup);
            case 2:
                return CreateCollectionPopup.hideErrorLabel(this.popup);
            case 3:
                return CreateCollectionPopup.onSaveClicked(this.popup);
            case 4:
                return CreateCollectionPopup.onCreateFailed(this.popup);
            default:
                return CreateCollectionPopup.onShowLimitPopup(this.popup);
        }
    }
}
