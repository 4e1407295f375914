/*
 * Deferred action on the captured CrosswordsStartFragment, picked by the index fixed at
 * construction. 0 handles a failed download request, 1 retries, 2 handles a failed download
 * callback, and any other value resets and starts the download.
 */
package app.callbacks4;

import app.fragments.crosswords.CrosswordsStartFragment;

import kotlin.jvm.functions.Function0;

public final class StartLambda implements Function0 {
   public final int index;
   public final CrosswordsStartFragment fragment;

   public StartLambda(CrosswordsStartFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final Object invoke() {
      switch(this.index) {
      case 0:
         return CrosswordsStartFragment.onDownloadRequestFailed(this.fragment);
      case 1:
         return CrosswordsStartFragment.retryDownload(this.fragment);
      case 2:
         return CrosswordsStartFragment.onDownloadCallbackFailed(this.fragment);
      default:
         return CrosswordsStartFragment.resetAndStartDownload(this.fragment);
      }
   }
}
