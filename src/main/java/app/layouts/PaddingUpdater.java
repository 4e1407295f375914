/*
 * Runnable that sets the host edit text's relative start padding to the given view's current width
 * and its end padding to the typography column spacing.
 */
package app.layouts;

import app.callbacks2.AppTypography;

public final class PaddingUpdater implements Runnable {
    public final int kind;

    public final PhoneNumberInputLayout host;

    // View whose width becomes the start padding of the edit text
    public final LineContainerLayout view;

    public PaddingUpdater(PhoneNumberInputLayout phoneNumberInputLayout, LineContainerLayout lineContainerLayout, int kind) {
        this.kind = kind;
        this.host = phoneNumberInputLayout;
        this.view = lineContainerLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both kinds do the same. The width is read when run executes, so it must run after the
        // view has been laid out; before layout getWidth returns 0.
        switch (this.kind) {
            case 0:
                this.host.editText.setPaddingRelative(this.view.getWidth(), 0, AppTypography.getColumnSpacing(), 0);
                return;
            default:
                this.host.editText.setPaddingRelative(this.view.getWidth(), 0, AppTypography.getColumnSpacing(), 0);
                return;
        }
    }
}
