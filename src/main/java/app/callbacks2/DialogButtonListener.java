/*
 * Handles clicks on AlertDialog buttons, with the index given at construction picking the
 * behaviour and the buttonIndex from Android ignored. Every branch logs a "click" event through
 * PlayerHolder.logEvent with the screen name, plain message text and label. It then invokes
 * onAction and dismisses the dialog, in that order. The only difference between branches is the
 * last argument: "cancel" for index 1, "action" otherwise.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;

import player.PlayerHolder;

import kotlin.jvm.functions.Function0;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int index;
    public final String screenName;
    public final SpannableString messageText;
    public final String eventLabel;
    public final Function0 onAction;
    public final AlertDialog dialog;

    public DialogButtonListener(String screenName, SpannableString messageText, String eventLabel, Function0 onAction, AlertDialog dialog, int index) {
        this.index = index;
        this.screenName = screenName;
        this.messageText = messageText;
        this.eventLabel = eventLabel;
        this.onAction = onAction;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonIndex) {
        switch (this.index) {
            case 0:
                // toString drops the spans, so the event gets only the plain text of the dialog
                // message.
                String message = this.messageText.toString();
                PlayerHolder.logEvent(this.screenName, message, this.eventLabel, "click", "action");
                this.onAction.invoke();
                this.dialog.dismiss();
                break;
            case 1:
                message = this.messageText.toString();
                // Index 1 still runs the same onAction as the other branches; only the logged tag
                // differs.
                PlayerHolder.logEvent(this.screenName, message, this.eventLabel, "click", "cancel");
                this.onAction.invoke();
                this.dialog.dismiss();
                break;
            default:
                message = this.messageText.toString();
                PlayerHolder.logEvent(this.screenName, message, this.eventLabel, "click", "action");
                this.onAction.invoke();
                this.dialog.dismiss();
        }

    }
}
