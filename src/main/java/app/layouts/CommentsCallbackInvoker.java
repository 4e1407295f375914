/*
 * No-argument action bound to a SubtitleControlsView. Kinds 0 and 2 run its
 * wordPopupOpenedCallback, and kinds 1 and 3 run its playerResumeCallback. Any other kind calls
 * updateCommentsLbl. Unset callbacks are skipped, and Unit is returned in every case.
 */
package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CommentsCallbackInvoker implements Function0<Unit> {
    // Selects which callback is forwarded
    public final int kind;

    public final SubtitleControlsView host;

    public CommentsCallbackInvoker(SubtitleControlsView subtitleControlsView, int kind) {
        this.kind = kind;
        this.host = subtitleControlsView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        // Callbacks are read from the host at invocation time, so one assigned after this action
        // is created still runs.
        switch (this.kind) {
            case 0:
                Function0 function0 = this.host.wordPopupOpenedCallback;
                if (function0 != null) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                Function0 function02 = this.host.playerResumeCallback;
                if (function02 != null) {
                    function02.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                Function0 function03 = this.host.wordPopupOpenedCallback;
                if (function03 != null) {
                    function03.invoke();
                }
                return Unit.INSTANCE;
            case 3:
                Function0 function04 = this.host.playerResumeCallback;
                if (function04 != null) {
                    function04.invoke();
                }
                return Unit.INSTANCE;
            default:
                // The default case refreshes the comments label on the host instead of forwarding
                // to a callback.
                this.host.updateCommentsLbl();
                return Unit.INSTANCE;
        }
    }
}
