/*
 * Wraps an OkHttp response body so that each read of its bytes reports progress to
 * FileDownloader.onProgress. Content type and length come unchanged from the wrapped body, and the
 * body's bytes flow through a counting ForwardingSource.
 */
package io.jaldafen.android.core.util.files.download_files;

import androidx.media3.session.zzbj;

import io.reactivex.Observer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.Source;

import okio.Okio;

import okio.ForwardingSource;

public class ProgressResponseBody extends ResponseBody {
  private ResponseBody responseBody;
  private DownloadProgressListener progressListener;

  public static DownloadProgressListener getProgressListener(ProgressResponseBody progressResponseBody) {
    return progressResponseBody.progressListener;
  }

  private BufferedSource bufferedSource;

  public ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
    this.responseBody = responseBody;
    this.progressListener = progressListener;
  }

  @Override
  public MediaType contentType() {
    return responseBody.contentType();
  }

  @Override
  public long contentLength() {
    return responseBody.contentLength();
  }

  @Override
  public BufferedSource source() {
    // The source is built once and reused, so every caller reads through the same counter; a
    // second wrapper would restart the count at zero.
    if (bufferedSource == null) {
      bufferedSource = Okio.buffer(source(responseBody.source()));
    }
    return bufferedSource;
  }

  private Source source(Source source) {
    return new ForwardingSource(source) {
      long totalBytesRead = 0L;

      @Override public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        // The listener must be a zzbj, or the cast throws ClassCastException. Reads of 8192, 8192,
        // then -1 report 8192 false, 16384 false, then 16384 true.
        if (progressListener != null) {
          FileDownloader.onProgress(((zzbj) progressListener).zza_2, (Observer) ((zzbj) progressListener).zzb, totalBytesRead, bytesRead == -1);
        }
        return bytesRead;
      }
    };
  }
}
