/*
 * No-argument callback that runs one of two static WordMaxiPopup helpers on its stored popup and
 * returns the result.
 */
package dorrorio;

import app.layouts.popups.words.WordMaxiPopup;

import kotlin.jvm.functions.Function0;

public final class WordMaxiCallback0 implements Function0 {
    /**
     * 0 calls refreshBottomActionLayout; any other value calls onContentFailed.
     */
    public final int variant;
    public final WordMaxiPopup popup;

    public WordMaxiCallback0(WordMaxiPopup wordMaxiPopup, int i) {
        this.variant = i;
        this.popup = wordMaxiPopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return WordMaxiPopup.refreshBottomActionLayout(this.popup);
            default:
                return WordMaxiPopup.onContentFailed(this.popup);
        }
    }
}
