/*
 * No-argument callback that builds a list for the captured ReaderFragment. Index 0 calls
 * createPageList and every other index calls createChapterList, returning that call's result.
 */
package reader;

import app.fragments.reader.ReaderFragment;

import kotlin.jvm.functions.Function0;

public final class ReaderSupplier implements Function0 {
   public final int index;
   public final ReaderFragment fragment;

   public ReaderSupplier(ReaderFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final Object invoke() {
      switch(this.index) {
      case 0:
         return ReaderFragment.createPageList(this.fragment);
      default:
         return ReaderFragment.createChapterList(this.fragment);
      }
   }
}
