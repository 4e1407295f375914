/*
 * No-argument callback that runs one of two static WordTrainingSettingsPopup helpers on its stored
 * popup and returns that helper's result.
 */
package dorrorio;

import app.layouts.popups.words.WordTrainingSettingsPopup;

import kotlin.jvm.functions.Function0;

public final class WordTrainingSettingsCallback0 implements Function0 {
    /**
     * Set by the constructor's second argument: 0 calls onSettingsSaved, and any other value calls
     * onSettingsSaveFailed.
     */
    public final int variant;
    public final WordTrainingSettingsPopup popup;

    public WordTrainingSettingsCallback0(WordTrainingSettingsPopup wordTrainingSettingsPopup, int i) {
        this.variant = i;
        this.popup = wordTrainingSettingsPopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return WordTrainingSettingsPopup.onSettingsSaved(this.popup);
            default:
                return WordTrainingSettingsPopup.onSettingsSaveFailed(this.popup);
        }
    }
}
