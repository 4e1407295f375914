/*
 * Binds a presenter and a File into a Kotlin function that passes both, plus the later argument,
 * to a cqa method chosen by variant.
 */
package app.dialog.callbacks;

import chat.ConversationHolder;

import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class PresenterFileFunction implements Function1 {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final File file;
    public final cqa presenter;

    /**
     * The general form accepts any variant, including 0. Variants 1 and 2 expect a
     * ConversationHolder argument, with 2 and every value outside 0 and 1 reaching cqa.zzb.
     */
    public PresenterFileFunction(cqa presenter, File file, int variant) {
        this.variant = variant;
        this.presenter = presenter;
        this.file = file;
    }

    /**
     * The file-first form always sets variant 0, so invoke calls cqa.zzkg and casts the argument
     * to MessageData.
     */
    public PresenterFileFunction(File file, cqa presenter) {
        this.variant = 0;
        this.file = file;
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // This branch alone puts the file before the presenter.
                return cqa.zzkg(this.file, this.presenter, (MessageData) obj);
            case 1:
                return cqa.zzik(this.presenter, this.file, (ConversationHolder) obj);
            default:
                return cqa.zzb(this.presenter, this.file, (ConversationHolder) obj);
        }
    }
}
