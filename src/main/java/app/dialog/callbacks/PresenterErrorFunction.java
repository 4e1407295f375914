/*
 * Exposes a cqa presenter and a variant number as a Kotlin one-argument function; invoke casts its
 * argument to the type the chosen cqa method takes and returns that method's result. The argument
 * is a Throwable in only some variants; others take a ChooseRoutingBotData, ArrayList,
 * DataConversation, PresenterEvent, ConversationHolder, String, Boolean or UserSession.
 * PresenterFunctionHandler and PresenterFunctionRxHandler cast their stored function to this class
 * for several of their variants and pass it on to further cqa methods.
 */
package app.dialog.callbacks;

import chat.ConversationHolder;
import chat.UserSession;

import events.PresenterEvent;

import io.jaldafen.android.lib.network.responses.bot.ChooseRoutingBotData;
import io.jaldafen.android.lib.network.responses.conversation.DataConversation;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class PresenterErrorFunction implements Function1 {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final cqa presenter;

    /**
     * The caller must pair the variant with the argument type it will later supply, because a
     * mismatch only shows up at invoke, as a ClassCastException.
     */
    public PresenterErrorFunction(cqa presenter, int variant) {
        this.variant = variant;
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Cases cover 0 to 28. Any other value, including negatives, ends at cqa.zzes with a
        // UserSession cast, so a variant typo silently changes behaviour instead of failing here.
        switch (this.variant) {
            case 0:
                return cqa.zzjs(this.presenter, (Throwable) obj);
            case 1:
                return cqa.zzif(this.presenter, (Throwable) obj);
            case 2:
                return cqa.zzdj(this.presenter, (ChooseRoutingBotData) obj);
            case 3:
                // Raw ArrayList casts are unchecked: the cast verifies only that the argument is
                // an ArrayList, not its element type.
                return cqa.zzjh(this.presenter, (ArrayList) obj);
            case 4:
                return cqa.zzft(this.presenter, (Throwable) obj);
            case 5:
                return cqa.zzcf(this.presenter, (Throwable) obj);
            case 6:
                return cqa.zzaq(this.presenter, (ArrayList) obj);
            case 7:
                return cqa.zzii(this.presenter, (DataConversation) obj);
            case 8:
                return cqa.zzkb(this.presenter, (Throwable) obj);
            case 9:
                return cqa.zzcm(this.presenter, (Throwable) obj);
            case 10:
                return cqa.zzkf(this.presenter, (Throwable) obj);
            case 11:
                return cqa.zzee(this.presenter, (ArrayList) obj);
            case 12:
                // Variant 12 is the only branch taking a PresenterEvent, and 24 the only one
                // taking a Boolean.
                return cqa.zzhu(this.presenter, (PresenterEvent) obj);
            case 13:
                return cqa.zzgo(this.presenter, (ConversationHolder) obj);
            case 14:
                return cqa.zzfr(this.presenter, (ConversationHolder) obj);
            case 15:
                return cqa.zzbw(this.presenter, (String) obj);
            case 16:
                return cqa.zzgf(this.presenter, (Throwable) obj);
            case 17:
                return cqa.zzz(this.presenter, (DataConversation) obj);
            case 18:
                return cqa.zzt(this.presenter, (DataConversation) obj);
            case 19:
                return cqa.zzn(this.presenter, (ConversationHolder) obj);
            case 20:
                return cqa.zzbg(this.presenter, (String) obj);
            case 21:
                return cqa.zzfi(this.presenter, (Throwable) obj);
            case 22:
                return cqa.zzck(this.presenter, (Throwable) obj);
            case 23:
                return cqa.zzha(this.presenter, (Throwable) obj);
            case 24:
                return cqa.zzkh(this.presenter, (Boolean) obj);
            case 25:
                return cqa.zzbd(this.presenter, (UserSession) obj);
            case 26:
                return cqa.zzfh(this.presenter, (Throwable) obj);
            case 27:
                return cqa.zzhq(this.presenter, (ConversationHolder) obj);
            case 28:
                return cqa.zzcp(this.presenter, (Throwable) obj);
            default:
                return cqa.zzes(this.presenter, (UserSession) obj);
        }
    }
}
