/*
 * Deferred call into CrosswordsFinishedWordsViewPagerFragment for the captured fragment. Index 0
 * yields the finished-words list and any other index the unfinished-words list, each built when
 * invoke runs.
 */
package app.callbacks4;

import app.fragments.crosswords.CrosswordsFinishedWordsViewPagerFragment;

import kotlin.jvm.functions.Function0;

public final class FinishedWordsLambda implements Function0 {
   public final int index;
   public final CrosswordsFinishedWordsViewPagerFragment fragment;

   public FinishedWordsLambda(CrosswordsFinishedWordsViewPagerFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final Object invoke() {
      switch(this.index) {
      case 0:
         return CrosswordsFinishedWordsViewPagerFragment.createFinishedWordsList(this.fragment);
      default:
         return CrosswordsFinishedWordsViewPagerFragment.createUnfinishedWordsList(this.fragment);
      }
   }
}
