/*
 * Wraps one boolean into a Kotlin function; the function's single argument is sent, with that
 * boolean, to a static method on cqa or cqo chosen by variant.
 */
package app.dialog.callbacks;

import chat.ConversationHolder;

import io.jaldafen.android.domain.use_cases.conversations.messages.cqo;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import kotlin.jvm.functions.Function1;

public final class FlagFunction implements Function1 {
    // Selects which callback this instance forwards to.
    public final int variant;
    public final boolean flag;

    /**
     * Variants 0 and 1 expect a ConversationHolder argument, while every other value expects a
     * String and calls cqo.zzn with the flag last.
     */
    public FlagFunction(boolean flag, int variant) {
        this.variant = variant;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return cqa.zzcx(this.flag, (ConversationHolder) obj);
            case 1:
                return cqo.zzv(this.flag, (ConversationHolder) obj);
            default:
                return cqo.zzn((String) obj, this.flag);
        }
    }
}
