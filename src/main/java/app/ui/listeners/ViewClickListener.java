/*
 * Forwards a view click to DialogPhraseLayout.onPlayClick with the captured layout when kind is
 * 19; with any other kind the click does nothing.
 */
package app.ui.listeners;

import android.view.View;

import app.fragments.dialogs.DialogPhraseLayout;

public final class ViewClickListener implements View.OnClickListener {
    // Only kind 19 is created (DialogPhraseLayout); the other kinds stand in ViewClickListenerLeftOut.java.

    public final Object data;
    public final int kind;


    public ViewClickListener(int mode, Object object) {
        this.kind = mode;
        this.data=object;
    }


    @Override
    public final void onClick(View v) {

        switch (this.kind) {
            case 19:

                // The data object must be a DialogPhraseLayout, or the cast fails on click.
                DialogPhraseLayout.onPlayClick((DialogPhraseLayout) this.data,v);
                break;
        }

    }
}
