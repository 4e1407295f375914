/*
 * Binds a presenter and a ConversationHolder, both captured at construction, into a Kotlin
 * function; the argument supplied later is passed alongside them to a cqa method.
 */
package app.dialog.callbacks;

import chat.ConversationHolder;

import io.jaldafen.android.lib.network.responses.bot.ChooseRoutingBotData;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import kotlin.jvm.functions.Function1;

public final class PresenterDataFunction implements Function1 {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final ConversationHolder data;
    public final cqa presenter;

    public PresenterDataFunction(cqa presenter, ConversationHolder conversationHolder, int variant) {
        this.variant = variant;
        this.presenter = presenter;
        this.data = conversationHolder;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Variant 0 expects a String and passes it before the captured holder, while any other
        // variant expects ChooseRoutingBotData and passes it after the holder, so the argument
        // order differs between the two calls.
        switch (this.variant) {
            case 0:
                return cqa.zzgx(this.presenter, (String) obj, this.data);
            default:
                return cqa.zzci(this.presenter, this.data, (ChooseRoutingBotData) obj);
        }
    }
}
