/*
 * Coroutine exception handler registered under CoroutineExceptionHandler.Key. handleException
 * reads nothing from the error and only dereferences the stored CacheCompletion, so the error is
 * neither logged nor rethrown.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlin.coroutines.AbstractCoroutineContextElement;

public final class ErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   public final CacheCompletion throwable;

   public ErrorHandler(CacheCompletion owner) {
      super(CoroutineExceptionHandler.Key);
      this.throwable = owner;
   }

   @Override
   public final void handleException(CoroutineContext context, Throwable error) {
      this.throwable.getClass();
   }
}
