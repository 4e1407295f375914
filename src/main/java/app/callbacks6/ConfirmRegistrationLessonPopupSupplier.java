/*
 * Wraps the focus-gained and focus-lost handlers of ConfirmRegistrationLessonPopup as a Kotlin
 * no-argument function. Each handler is given the popup, the ValidatedEditText and the list
 * captured at construction.
 */
package app.callbacks6;

import app.layouts.ValidatedEditText;
import app.layouts.popups.ConfirmRegistrationLessonPopup;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ConfirmRegistrationLessonPopupSupplier implements Function0 {
    public final int kind;
    /**
     * Raw ArrayList held by reference, so changes made to it elsewhere are seen by the handler at
     * the next invoke.
     */
    public final ArrayList items;
    public final ValidatedEditText lessonPopupData;
    public final ConfirmRegistrationLessonPopup popup;

    public ConfirmRegistrationLessonPopupSupplier(ConfirmRegistrationLessonPopup confirmRegistrationLessonPopup, ValidatedEditText validatedEditText, ArrayList items, int kind) {
        this.kind = kind;
        this.popup = confirmRegistrationLessonPopup;
        this.lessonPopupData = validatedEditText;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls the focused handler and any other kind calls the unfocused one; the
        // handler's return value is passed back as is.
        switch (this.kind) {
            case 0:
                return ConfirmRegistrationLessonPopup.onCodeInputFocused(this.popup, this.lessonPopupData, this.items);
            default:
                return ConfirmRegistrationLessonPopup.onCodeInputUnfocused(this.popup, this.lessonPopupData, this.items);
        }
    }
}
