/*
 * RxJava completion action that reports the file and its name to FileWriteCallbacks as finished or
 * as cancelled, depending on the kind fixed at construction.
 */
package io.jaldafen.android.core.util.files.download_files;

import io.reactivex.functions.Action;

import java.io.File;

public final class FileAction implements Action {
    public final /* synthetic */ int kind;
    public final /* synthetic */ File file;
    public final /* synthetic */ String fileName;

    public /* synthetic */ FileAction(File file, String str, int i) {
        this.kind = i;
        this.file = file;
        this.fileName = str;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        // Only kind 0 means finished; every other value, not just 1, is treated as cancelled.
        switch (this.kind) {
            case 0:
                FileDownloader.FileWriteCallbacks.onFinished(this.file, this.fileName);
                return;
            default:
                FileDownloader.FileWriteCallbacks.onCancelled(this.file, this.fileName);
                return;
        }
    }
}
