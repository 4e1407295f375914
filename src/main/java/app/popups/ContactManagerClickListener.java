/*
 * Turns clicks in the contact-manager popup into calls to one of four static handlers for
 * WhatsApp, Telegram, phone or close, passing the stored popup and the clicked view.
 */
package app.popups;

import android.view.View;

import app.layouts.popups.plan.ContactManagerPopup;

public final class ContactManagerClickListener implements View.OnClickListener {
    public final int kind;
    public final ContactManagerPopup popup;

    public ContactManagerClickListener(ContactManagerPopup popup, int kind) {
        this.kind = kind;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // Kind 3 and any value other than 0, 1 or 2 go to the close-icon handler.
        switch (kind) {
            case 0 -> ContactManagerPopup.onWhatsAppClicked(popup, view);
            case 1 -> ContactManagerPopup.onTelegramClicked(popup, view);
            case 2 -> ContactManagerPopup.onPhoneClicked(popup, view);
            default -> ContactManagerPopup.onCloseIconClicked(popup, view);
        }
    }
}
