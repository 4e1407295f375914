/*
 * One class backs two suspend lambdas, chosen by kind. Kind 0 yields a StringResult carrying the
 * auth token or a stored fallback, while any other kind only checks the resume value and yields
 * null. create copies the kind into a fresh instance bound to the new continuation, and invoke
 * runs that instance starting from Unit.
 */
package app.billing;

import app.evsator.AuthManager;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import player.PlayerHolder;
import results.StringResult;
import kotlin.ResultKt;
import localization.Strings;

public final class DefaultStringCallback extends SuspendLambda implements Function1<Object, Object> {
   // Selects which of the two lambda bodies this instance runs
   public final int kind;

   public DefaultStringCallback(int arity, Continuation continuation, int kind) {
      super(arity, continuation);
      this.kind = kind;
   }

   @Override
   public final Continuation create(Continuation continuation) {
      // Any kind other than 0 becomes 1 in the copy.
      switch (this.kind) {
         case 0:
            return new DefaultStringCallback(1, continuation, 0);
         default:
            return new DefaultStringCallback(1, continuation, 1);
      }
   }

   @Override
   public final Object invoke(Object o) {
      int kind = this.kind;
      Continuation continuation = (Continuation) o;
      switch (kind) {
         case 0:
            return ((DefaultStringCallback) create(continuation)).invokeSuspend(Unit.INSTANCE);
         // The body still runs so its failure check happens, but invoke returns null regardless.
         default:
            ((DefaultStringCallback) create(continuation)).invokeSuspend(Unit.INSTANCE);
            return null;
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      switch (this.kind) {
         case 0: {
            // A failed resume value is propagated before the token is read.
            ResultKt.throwOnFailure(result);
            String token = AuthManager.INSTANCE.getAuthToken();
            // A null token falls back to the preference stored under that key, converted by
            // PlayerHolder.asString. A non-null token is used as it is.
            return new StringResult(token == null ? PlayerHolder.asString(Strings.loadPref("euhbflweufojkshf")) : token);
         }
         default:
            ResultKt.throwOnFailure(result);
            return null;
      }
   }
}
