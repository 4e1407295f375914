/*
 * Adapts a cqa presenter, an ActionMessage and a string into a Kotlin one-argument function. Each
 * invocation takes a ConversationHolder and hands all four values to one of two static cqa
 * methods, picked by the constructor that built the instance.
 */
package app.dialog.callbacks;

import chat.ConversationHolder;

import io.jaldafen.android.lib.network.responses.messages.ActionMessage;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import kotlin.jvm.functions.Function1;

public final class ActionMessageFunction implements Function1 {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final ActionMessage message;
    public final cqa presenter;
    public final String text;

    /**
     * The parameter order selects the path, since no flag is passed: this text-before-message form
     * fixes variant 0, so invoke calls cqa.zzv.
     */
    public ActionMessageFunction(cqa presenter, String text, ActionMessage actionMessage) {
        this.variant = 0;
        this.presenter = presenter;
        this.text = text;
        this.message = actionMessage;
    }

    /**
     * The message-before-text form fixes variant 1, and every value other than 0 reaches the
     * default branch and cqa.zzjt.
     */
    public ActionMessageFunction(cqa presenter, ActionMessage actionMessage, String text) {
        this.variant = 1;
        this.presenter = presenter;
        this.message = actionMessage;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a ConversationHolder or null; any other type fails the cast with a
        // ClassCastException before cqa is reached.
        switch (this.variant) {
            case 0:
                return cqa.zzv(this.presenter, this.message, this.text, (ConversationHolder) obj);
            default:
                return cqa.zzjt(this.presenter, this.message, this.text, (ConversationHolder) obj);
        }
    }
}
