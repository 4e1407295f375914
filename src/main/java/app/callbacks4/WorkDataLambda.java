/*
 * One-argument callback into the captured CrosswordsWorkFragment. Indices 0 and 1 cast the
 * argument to ItemDetails for question selection or answer submission. Any other index casts it to
 * CrosswordInfo for onCrosswordLoaded. An argument of the wrong type throws ClassCastException.
 */
package app.callbacks4;

import app.evsator.CrosswordInfo;
import app.evsator.ItemDetails;

import app.fragments.crosswords.CrosswordsWorkFragment;

import kotlin.jvm.functions.Function1;

public final class WorkDataLambda implements Function1 {
   public final int index;
   public final CrosswordsWorkFragment fragment;

   public WorkDataLambda(CrosswordsWorkFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final Object invoke(Object value) {
      switch(this.index) {
      case 0:
         return CrosswordsWorkFragment.onQuestionSelected(this.fragment, (ItemDetails)value);
      case 1:
         return CrosswordsWorkFragment.onAnswerSubmitted(this.fragment, (ItemDetails)value);
      default:
         return CrosswordsWorkFragment.onCrosswordLoaded(this.fragment, (CrosswordInfo)value);
      }
   }
}
