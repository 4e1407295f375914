/*
 * No-argument callback that runs one of four static AddWordPopup helpers on its stored popup,
 * picked by the variant fixed at construction.
 */
package dorrorio;

import app.layouts.popups.words.AddWordPopup;

import kotlin.jvm.functions.Function0;

public final class PopupCallback0 implements Function0 {
    /**
     * 0 onDictionaryRequestDone, 1 showDictionaryShop, 2 showCollectionShop, and any other value
     * onDictionarySaved.
     */
    public final int variant;
    public final AddWordPopup popup;

    public PopupCallback0(AddWordPopup addWordPopup, int i) {
        this.variant = i;
        this.popup = addWordPopup;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return AddWordPopup.onDictionaryRequestDone(this.popup);
            case 1:
                return AddWordPopup.showDictionaryShop(this.popup);
            case 2:
                return AddWordPopup.showCollectionShop(this.popup);
            default:
                return AddWordPopup.onDictionarySaved(this.popup);
        }
    }
}
