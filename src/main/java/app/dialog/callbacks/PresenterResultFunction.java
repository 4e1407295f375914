/*
 * Wraps a cqa presenter as a Kotlin one-argument function. invoke casts the argument for one of
 * thirty static cqa methods, selected by variant, and returns that method's result. Input types
 * differ by branch: ConversationHolder, UserSession, Throwable, Integer, DataConversation, String,
 * MessageData or ArrayList. PresenterFunctionHandler.accept casts its stored function to this
 * class for most of its variants and passes it to further cqa methods.
 */
package app.dialog.callbacks;

import chat.ConversationHolder;
import chat.UserSession;

import io.jaldafen.android.lib.network.responses.conversation.DataConversation;
import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Only the presenter is captured, so all per-call data comes from the invoke argument, unlike the
 * sibling classes that also capture a tag, file, flag or message.
 */
public final class PresenterResultFunction implements Function1 {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final cqa presenter;

    /**
     * There is no range check: a variant outside 0 to 28 silently selects the default branch,
     * which expects an ArrayList.
     */
    public PresenterResultFunction(cqa presenter, int variant) {
        this.variant = variant;
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return cqa.zzeg(this.presenter, (ConversationHolder) obj);
            case 1:
                return cqa.zzei(this.presenter, (UserSession) obj);
            case 2:
                return cqa.zzdu(this.presenter, (Throwable) obj);
            case 3:
                // Variant 3 is the only branch taking an Integer. A null reference passes the cast
                // and reaches cqa.zzhx as is.
                return cqa.zzhx(this.presenter, (Integer) obj);
            case 4:
                return cqa.zzaw(this.presenter, (Throwable) obj);
            case 5:
                return cqa.zzem(this.presenter, (Throwable) obj);
            case 6:
                return cqa.zzep(this.presenter, (Throwable) obj);
            case 7:
                return cqa.zzhk(this.presenter, (Throwable) obj);
            case 8:
                return cqa.zzao(this.presenter, (ConversationHolder) obj);
            case 9:
                return cqa.zzdq(this.presenter, (Throwable) obj);
            case 10:
                return cqa.zzg(this.presenter, (ConversationHolder) obj);
            case 11:
                return cqa.zzds(this.presenter, (UserSession) obj);
            case 12:
                return cqa.zzdr(this.presenter, (Throwable) obj);
            case 13:
                return cqa.zzjd(this.presenter, (Throwable) obj);
            case 14:
                return cqa.zzr(this.presenter, (ConversationHolder) obj);
            case 15:
                return cqa.zzdi(this.presenter, (DataConversation) obj);
            case 16:
                return cqa.zzje(this.presenter, (UserSession) obj);
            case 17:
                return cqa.zzhf(this.presenter, (Throwable) obj);
            case 18:
                return cqa.zzis(this.presenter, (Throwable) obj);
            case 19:
                return cqa.zzhg(this.presenter, (Throwable) obj);
            case 20:
                return cqa.zzdb(this.presenter, (UserSession) obj);
            case 21:
                return cqa.zzah(this.presenter, (ConversationHolder) obj);
            case 22:
                return cqa.zzke(this.presenter, (DataConversation) obj);
            case 23:
                return cqa.zzff(this.presenter, (String) obj);
            case 24:
                return cqa.zzjr(this.presenter, (Throwable) obj);
            case 25:
                // Variants 25 and 27 reverse the usual order and pass the MessageData before the
                // presenter.
                return cqa.zzfw((MessageData) obj, this.presenter);
            case 26:
                return cqa.zzcv(this.presenter, (Throwable) obj);
            case 27:
                return cqa.zzbm((MessageData) obj, this.presenter);
            case 28:
                return cqa.zzgj(this.presenter, (Throwable) obj);
            default:
                // This is an unchecked raw cast: it verifies only the ArrayList class, not the
                // element type.
                return cqa.zzia(this.presenter, (ArrayList) obj);
        }
    }
}
