/*
 * Resumable frame for ApiClient.loadDeleteWithBody. It keeps the key, text, callback, response,
 * session, two holders and index across suspensions, and label tracks the resume step.
 */
package app.billing;

import app.api.ApiClient;
import app.cookies.CookieSession;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import io.ktor.client.statement.HttpResponse;

public final class UserLoginContinuation extends ContinuationImpl {
   public String text;
   public Object result;
   public int label;
   public String key;
   public Function1 callback;
   public HttpResponse repository;
   public StringState holder;
   public CookieSession session;
   public StringState otherHolder;
   public int index;
   public final ApiClient client;

   public UserLoginContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit flags this call as a resume of this frame; the three other arguments are
      // null.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.loadDeleteWithBody(this.client, null, null, null, this);
   }
}
