/*
 * Keeps one running download per file id: startDownload records the handle that
 * FileDownloader.download returns, and cancelDownloading passes that handle to
 * FileDownloader.cancelDownload and then forgets it.
 */
package io.jaldafen.android.core.util.files.download_files;

import io.reactivex.Observer;

import java.util.HashMap;

import sr.zza;

public abstract class DownloadRegistry {

  private static HashMap<String, zza> downloadFiles = new HashMap<>();

  public static void startDownload(String fileId, String fileUrl, long skipBytes, Observer progressObserver) {
    boolean fileAlreadyDownloading = false;
    if (downloadFiles != null && !downloadFiles.isEmpty() && downloadFiles.containsKey(fileId)) {
      fileAlreadyDownloading = true;
    }
    if (downloadFiles == null) {
      downloadFiles = new HashMap<>();
    }
    // A call with an id already in the map is ignored, so calling startDownload("a") twice starts
    // one download until cancelDownloading("a") removes the entry.
    if (!fileAlreadyDownloading) {
      downloadFiles.put(fileId, FileDownloader.download(fileId, fileUrl, skipBytes, progressObserver));
    }

  }

  public static void cancelDownloading(String fileId) {
    if (downloadFiles != null && downloadFiles.size() > 0 && downloadFiles.containsKey(fileId)) {
      FileDownloader.cancelDownload(downloadFiles.get(fileId));
      downloadFiles.remove(fileId);
    }
  }
}
