/*
 * Function1 that adds every element of target to the end of the list it receives. Mode 0 returns
 * Unit. Any other mode returns addAll's Boolean, which is true only if the argument list changed;
 * an empty target gives false.
 */
package app.evsator;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListAppender implements Function1 {
	public final int mode;
   public final List target;

   public ListAppender(int mode, List target) {
   	this.mode = mode;
      this.target = target;
   }

   @Override
   public final Object invoke(Object value)
   {
   	switch (mode) {
   		case 0:
   			List target = this.target;
   			((List)value).addAll(target);
   			return Unit.INSTANCE;
   		default:
   		   target = this.target;
   		   return ((List)value).addAll(target);
      }
   }
}
