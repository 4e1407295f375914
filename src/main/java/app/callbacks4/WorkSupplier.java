/*
 * No-argument callback that runs one of nine static CrosswordsWorkFragment handlers on the
 * captured fragment and returns its result. The index given at construction picks the handler.
 * Indices 0 to 7 are mapped explicitly, and any other value, negatives included, falls through to
 * retryDownload, so a new handler needs its own case before the default.
 */
package app.callbacks4;

import app.fragments.crosswords.CrosswordsWorkFragment;

import kotlin.jvm.functions.Function0;

public final class WorkSupplier implements Function0 {
   public final int index;
   public final CrosswordsWorkFragment fragment;

   public WorkSupplier(CrosswordsWorkFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final Object invoke() {
      switch(this.index) {
      case 0:
         return CrosswordsWorkFragment.clearEditFocus(this.fragment);
      case 1:
         return CrosswordsWorkFragment.onEndGameClicked(this.fragment);
      case 2:
         return CrosswordsWorkFragment.createQuestionsHintSteps(this.fragment);
      case 3:
         return CrosswordsWorkFragment.onQuestionsHintTarget(this.fragment);
      case 4:
         return CrosswordsWorkFragment.restoreInputAfterHint(this.fragment);
      case 5:
         return CrosswordsWorkFragment.onDownloadFailed(this.fragment);
      case 6:
         return CrosswordsWorkFragment.onExitConfirmed(this.fragment);
      case 7:
         return CrosswordsWorkFragment.showRatingPage(this.fragment);
      default:
         return CrosswordsWorkFragment.retryDownload(this.fragment);
      }
   }
}
