/*
 * Routes an RxJava error to one FileWriteCallbacks handler, chosen by the kind given at
 * construction.
 */
package io.jaldafen.android.core.util.files.download_files;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final /* synthetic */ int kind;

    public /* synthetic */ ErrorConsumer(int i) {
        this.kind = i;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        int i = this.kind;
        Throwable error = (Throwable) obj;
        // Kind 0 reports a download error, 1 a write error, and any other value a stream error; an
        // argument that is not a Throwable fails the cast above with ClassCastException.
        switch (i) {
            case 0:
                FileDownloader.FileWriteCallbacks.onDownloadError(error);
                return;
            case 1:
                FileDownloader.FileWriteCallbacks.onWriteError(error);
                return;
            default:
                FileDownloader.FileWriteCallbacks.onStreamError(error);
                return;
        }
    }
}
