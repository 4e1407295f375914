/*
 * Binds a presenter and a boolean into a Kotlin function whose argument is passed, after both, to
 * cqa.zzae or cqa.zzdd.
 */
package app.dialog.callbacks;

import chat.UserSession;

import io.jaldafen.android.presentation.mvp.dialog.presenter.cqa;

import kotlin.jvm.functions.Function1;

public final class PresenterFlagFunction implements Function1 {
    // Selects which presenter callback this instance forwards to.
    public final int variant;
    public final boolean flag;
    public final cqa presenter;

    public PresenterFlagFunction(cqa presenter, boolean flag, int variant) {
        this.variant = variant;
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Variant 0 expects a UserSession argument and every other value expects a String, so a
        // nonzero variant given a UserSession fails with a ClassCastException.
        switch (this.variant) {
            case 0:
                return cqa.zzae(this.presenter, this.flag, (UserSession) obj);
            default:
                return cqa.zzdd(this.presenter, this.flag, (String) obj);
        }
    }
}
