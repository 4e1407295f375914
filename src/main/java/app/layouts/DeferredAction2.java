/*
 * Deferred action with two modes chosen by the constructor: type 0 loads a URL into a
 * CachedImageView, and type 1 publishes an AnswerState to a Compose MutableState. The flag picks
 * the path in both modes. first and second are untyped slots whose meaning depends on type.
 */
package app.layouts;

import android.net.Uri;

import app.board.AnswerState;

import kotlinx.coroutines.BuildersKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredAction2 implements Function0 {

    public final int type;
    public final boolean flag;
    public final Object first;
    public final Object second;
    public final Function0 callback;

    public DeferredAction2(boolean flag, CachedImageView owner, String url, Function0 callback) {
        this.type = 0;
        this.flag = flag;
        this.first = owner;
        this.second = url;
        this.callback = callback;
    }

    public DeferredAction2(boolean flag, AnswerState state, Function0 callback, androidx.compose.runtime.MutableState holder) {
        this.type = 1;
        this.flag = flag;
        this.first = state;
        this.callback = callback;
        this.second = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                CachedImageView view = (CachedImageView) this.first;
                String url = (String) this.second;
                if (this.flag) {
                    // With the flag set, loading runs as a coroutine in the view's scope, and the
                    // callback is handed to that coroutine rather than called here.
                    BuildersKt.launch(view.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new androidx.compose.runtime.zzca(url, view, this.callback, null, 4));
                } else {
                    view.setImageURI(null);
                    view.setImageURI(Uri.parse(url));
                }
                return Unit.INSTANCE;
            }
            default: {
                // Without the flag nothing happens. With it, the holder is updated before the
                // callback runs, so the callback runs after the new state is stored.
                if (this.flag) {
                    ((androidx.compose.runtime.MutableState) this.second).setValue((AnswerState) this.first);
                    this.callback.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
