/*
 * Suspended state for CacheCompletion.load, following the Kotlin continuation pattern.
 * invokeSuspend stores the resumed result, sets the label's sign bit and calls load again with
 * this continuation. Its fields hold the values load keeps across suspension points.
 */
package app.core;

import android.graphics.Bitmap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
   public CacheCompletion receiver;
   public pc.zza completion;
   public pc.zzh context;
   public DefaultHolder roles;
   public Bitmap items;
   public Object result;
   public int label;
   public final CacheCompletion size;

   public LoadContinuation(CacheCompletion owner, ContinuationImpl continuation) {
      super(continuation);
      this.size = owner;
   }

   public final Object invokeSuspend(Object result) {
      this.result = result;
      // marks the continuation as resumed
      this.label |= Integer.MIN_VALUE;
      return CacheCompletion.load(this.size, null, 0, this);
   }
}
