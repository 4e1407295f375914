/*
 * Type with no methods for the progress listener that ProgressResponseBody holds.
 */
package io.jaldafen.android.core.util.files.download_files;

public interface DownloadProgressListener {
}
