/*
 * Receives the downloaded InputStream in RxJava and hands it, with the target file, to the
 * FileWriteCallbacks instance captured at construction.
 */
package io.jaldafen.android.core.util.files.download_files;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.InputStream;

public final class StreamConsumer implements Consumer {
    public final /* synthetic */ int kind;
    public final /* synthetic */ File file;
    public final /* synthetic */ FileDownloader.FileWriteCallbacks target;

    public /* synthetic */ StreamConsumer(FileDownloader.FileWriteCallbacks fileWriteCallbacks, File file, int i) {
        this.kind = i;
        this.target = fileWriteCallbacks;
        this.file = file;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Kind 0 calls writeStream and any other kind calls writeStreamResume; a value that is not
        // an InputStream fails the cast with ClassCastException.
        switch (this.kind) {
            case 0:
                FileDownloader.FileWriteCallbacks.writeStream(this.target, this.file, (InputStream) obj);
                return;
            default:
                FileDownloader.FileWriteCallbacks.writeStreamResume(this.target, this.file, (InputStream) obj);
                return;
        }
    }
}
