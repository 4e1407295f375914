/*
 * One-argument callback into the captured ReaderFragment. Index 0 unboxes the argument as a Float
 * text size. Any other index unboxes it as a Boolean toggle. A null or wrongly typed argument
 * throws on unboxing.
 */
package reader;

import app.fragments.reader.ReaderFragment;

import kotlin.jvm.functions.Function1;

public final class ReaderConsumer implements Function1 {
   public final int index;
   public final ReaderFragment fragment;

   public ReaderConsumer(ReaderFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   public final Object invoke(Object value) {
      switch(this.index) {
      case 0: {
         float textSize = (Float)value;
         return ReaderFragment.onTextSizeChanged(this.fragment, textSize);
      }
      default: {
         boolean enabled = (Boolean)value;
         return ReaderFragment.onToggleChanged(this.fragment, enabled);
      }
      }
   }
}
