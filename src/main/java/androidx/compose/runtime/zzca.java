package androidx.compose.runtime;

import app.layouts.CachedImageView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine DeferredAction2 launches in an image view's scope when an image is loaded again:
 * CachedImageView.loadBitmap(view, callback, path) decodes the file and then calls the callback.
 * DeferredAction2 builds it as zzca(path, view, callback, null, 4); the continuation slot (always
 * null there) and the 4 are not used.
 */
public final class zzca implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final String path;
    private final CachedImageView view;
    private final Function0<Unit> callback;

    @SuppressWarnings("unchecked")
    public zzca(String path, CachedImageView view, Function0 callback, Continuation<?> completion, int kind) {
        this.path = path;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Function0<Unit> onLoaded = callback != null ? callback : () -> Unit.INSTANCE;
        return CachedImageView.loadBitmap(view, onLoaded, path, continuation);
    }
}
