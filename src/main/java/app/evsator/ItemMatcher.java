package app.evsator;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Mode 0 tests a DictionaryWord for the same wordId as item; other modes edit a list.
 */
public final class ItemMatcher implements Function1 {
	public final int mode;
   public final DictionaryWord item;

   public ItemMatcher(DictionaryWord item, int mode) {
   	this.mode = mode;
      this.item = item;
   }

   @Override
   public final Object invoke(Object value)
   {
   	switch (mode) {
   		case 0:
   			return ((DictionaryWord)value).wordId == item.wordId;
   		default:
   		   // moves the item to the front of the list, dropping other entries with the same id
   		   List list = (List)value;
   		   DictionaryWord word = this.item;
   		   // Removing first keeps item from appearing twice; an empty list just gets item at index
   		   // 0.
   		   CollectionsKt.removeAll(list, new ItemMatcher(word, 0));
   		   list.add(0, word);

   		   return Unit.INSTANCE;
      }
   }
}
