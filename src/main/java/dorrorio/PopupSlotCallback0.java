/*
 * No-argument callback that passes its AddWordPopup, a DictionaryCollectionPreview and an index to
 * one of two static popup helpers, and returns that helper's result.
 */
package dorrorio;

import app.evsator.DictionaryCollectionPreview;

import app.layouts.popups.words.AddWordPopup;

import kotlin.jvm.functions.Function0;

public final class PopupSlotCallback0 implements Function0 {
    public final int variant;
    public final int index;
    public final AddWordPopup popup;
    public final DictionaryCollectionPreview slot;

    /**
     * i is the index and i2 the variant: 0 calls onCollectionRequestDone, and any other value
     * calls onCollectionSaved.
     */
    public PopupSlotCallback0(AddWordPopup addWordPopup, DictionaryCollectionPreview dictionaryCollectionPreview, int i, int i2) {
        this.variant = i2;
        this.popup = addWordPopup;
        this.slot = dictionaryCollectionPreview;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return AddWordPopup.onCollectionRequestDone(this.popup, this.slot, this.index);
            default:
                return AddWordPopup.onCollectionSaved(this.popup, this.slot, this.index);
        }
    }
}
