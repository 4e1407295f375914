/*
 * No-argument callback that calls one of two static DictionaryEditPopup helpers on its stored
 * popup and returns that helper's result.
 */
package dorrorio;

import app.layouts.popups.words.DictionaryEditPopup;

import kotlin.jvm.functions.Function0;

public final class DictionaryEditCallback0 implements Function0 {
    /**
     * 0 calls onStartEdit; any other value calls onAddCustomWords.
     */
    public final int variant;
    public final DictionaryEditPopup popup;

    public DictionaryEditCallback0(DictionaryEditPopup dictionaryEditPopup, int i) {
        this.variant = i;
        this.popup = dictionaryEditPopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return DictionaryEditPopup.onStartEdit(this.popup);
            default:
                return DictionaryEditPopup.onAddCustomWords(this.popup);
        }
    }
}
