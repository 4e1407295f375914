package app.core;

import kotlin.coroutines.CoroutineContext;

import ys.zzy;
import ys.zzz;

public final class ErrorHandler extends ds.zza implements zzz {
   public final CacheCompletion throwable;

   public ErrorHandler(CacheCompletion owner) {
      super(zzy.zza);
      this.throwable = owner;
   }

   @Override
   public final void zzar(Throwable error, CoroutineContext context) {
      this.throwable.getClass();
   }
}
