/*
 * Suspension frame for a StateCollector's emit call. It keeps the result it is resumed with and a
 * label, then re-enters emit with itself as the continuation.
 */
package app.pay.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import flow.StateCollector;

import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationImpl {
   /**
    * Stores the value passed to invokeSuspend before emit is re-entered.
    */
   public Object result;
   public final StateCollector collector;
   public int label;

   public EmitContinuation(StateCollector collector, Continuation continuation) {
      super(continuation);
      this.collector = collector;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // flags the resumed call for the collector's state machine
      this.label |= Integer.MIN_VALUE;
      return this.collector.emit((Object)null, this);
   }
}
