/*
 * No-argument callback that applies the Crossword captured at construction to the captured
 * CrosswordsWorkFragment. Index 0 calls resetState and any other index calls onProgressChanged,
 * returning that handler's result.
 */
package app.callbacks4;

import app.evsator.Crossword;

import app.fragments.crosswords.CrosswordsWorkFragment;

import kotlin.jvm.functions.Function0;

public final class WorkDataSupplier implements Function0 {
   public final int index;
   public final CrosswordsWorkFragment fragment;
   public final Crossword data;

   public WorkDataSupplier(CrosswordsWorkFragment fragment, Crossword data, int index) {
      this.index = index;
      this.fragment = fragment;
      this.data = data;
   }

   public final Object invoke() {
      switch(this.index) {
      case 0:
         return CrosswordsWorkFragment.resetState(this.fragment, this.data);
      default:
         return CrosswordsWorkFragment.onProgressChanged(this.fragment, this.data);
      }
   }
}
