/*
 * Routes a click to one of five static CrosswordsWorkFragment handlers, passing the captured
 * fragment and the clicked view. The index fixed at construction picks the handler: 0 to 3 are
 * mapped explicitly and every other value reaches onHintClick.
 */
package app.callbacks4;

import android.view.View;

import app.fragments.crosswords.CrosswordsWorkFragment;

public final class WorkClickListener implements View.OnClickListener {
   public final int index;
   public final CrosswordsWorkFragment fragment;

   public WorkClickListener(CrosswordsWorkFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final void onClick(View view) {
      switch(this.index) {
      case 0:
         CrosswordsWorkFragment.clearFocusOnTap(this.fragment, view);
         break;
      case 1:
         CrosswordsWorkFragment.clearFocusOnClick(this.fragment, view);
         break;
      case 2:
         CrosswordsWorkFragment.clearFocusOnScrollTap(this.fragment, view);
         break;
      case 3:
         CrosswordsWorkFragment.onQuestionsButtonClick(this.fragment, view);
         break;
      default:
         CrosswordsWorkFragment.onHintClick(this.fragment, view);
      }
   }
}
