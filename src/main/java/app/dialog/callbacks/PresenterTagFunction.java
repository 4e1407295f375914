/*
 * Binds a cqa presenter and a string tag into a Kotlin function. invoke passes both, with the
 * call's argument last, to one of sixteen static cqa methods chosen by variant. Depending on the
 * branch, the argument may be MessageData, ConversationHolder, Throwable, Boolean or
 * DataConversation. PresenterFunctionHandler casts its stored function to this class for its
 * variants 5, 12 and 22.
 */
package app.dialog.callbacks;

import chat.ConversationHolder;

import io.jaldafen.android.lib.network.responses.conversation.DataConversation;
import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import kotlin.jvm.functions.Function1;

public final class PresenterTagFunction implements Function1 {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final cqa presenter;
    public final String tag;

    /**
     * Both constructors produce the same state and differ only in parameter order. Unlike the
     * paired constructors of ActionMessageFunction, neither one fixes the variant.
     */
    public PresenterTagFunction(cqa presenter, String tag, int variant) {
        this.variant = variant;
        this.presenter = presenter;
        this.tag = tag;
    }

    public PresenterTagFunction(String tag, cqa presenter, int variant) {
        this.variant = variant;
        this.tag = tag;
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Every branch keeps the presenter, tag, argument order, unlike some branches of
        // PresenterFileFunction and PresenterResultFunction. Values above 14 or below 0 reach
        // cqa.zziq and need a ConversationHolder.
        switch (this.variant) {
            case 0:
                return cqa.zzdm(this.presenter, this.tag, (MessageData) obj);
            case 1:
                return cqa.zzgd(this.presenter, this.tag, (ConversationHolder) obj);
            case 2:
                return cqa.zzfq(this.presenter, this.tag, (Throwable) obj);
            case 3:
                return cqa.zzcc(this.presenter, this.tag, (ConversationHolder) obj);
            case 4:
                return cqa.zzbk(this.presenter, this.tag, (ConversationHolder) obj);
            case 5:
                return cqa.zzir(this.presenter, this.tag, (ConversationHolder) obj);
            case 6:
                return cqa.zzcl(this.presenter, this.tag, (Boolean) obj);
            case 7:
                return cqa.zza(this.presenter, this.tag, (Throwable) obj);
            case 8:
                return cqa.zzim(this.presenter, this.tag, (DataConversation) obj);
            case 9:
                return cqa.zzaj(this.presenter, this.tag, (ConversationHolder) obj);
            case 10:
                return cqa.zziy(this.presenter, this.tag, (Boolean) obj);
            case 11:
                return cqa.zzio(this.presenter, this.tag, (Throwable) obj);
            case 12:
                return cqa.zzbc(this.presenter, this.tag, (Boolean) obj);
            case 13:
                return cqa.zzaa(this.presenter, this.tag, (Throwable) obj);
            case 14:
                return cqa.zzw(this.presenter, this.tag, (Boolean) obj);
            default:
                return cqa.zziq(this.presenter, this.tag, (ConversationHolder) obj);
        }
    }
}
