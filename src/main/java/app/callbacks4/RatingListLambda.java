/*
 * Deferred call on the captured CrosswordsRatingListFragment chosen by index. 0 runs
 * onDownloadError and any other value runs retryDownload, returning that call's result.
 */
package app.callbacks4;

import app.fragments.crosswords.CrosswordsRatingListFragment;

import kotlin.jvm.functions.Function0;

public final class RatingListLambda implements Function0 {
   public final int index;
   public final CrosswordsRatingListFragment fragment;

   public RatingListLambda(CrosswordsRatingListFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final Object invoke() {
      switch(this.index) {
      case 0:
         return CrosswordsRatingListFragment.onDownloadError(this.fragment);
      default:
         return CrosswordsRatingListFragment.retryDownload(this.fragment);
      }
   }
}
