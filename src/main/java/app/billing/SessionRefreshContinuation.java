/*
 * Resumable frame for ApiClient.loadDelete. Its fields carry the request, text, callback,
 * response, session, two holders and index between suspensions, and label records the step to
 * resume.
 */
package app.billing;

import app.api.ApiClient;
import app.cookies.CookieSession;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import io.ktor.client.statement.HttpResponse;
import app.payment.PaymentRequest;

public final class SessionRefreshContinuation extends ContinuationImpl {
   public String text;
   public Object result;
   public int label;
   public PaymentRequest request;
   public Function1 callback;
   public HttpResponse repository;
   public StringState holder;
   public CookieSession session;
   public StringState otherHolder;
   public int index;
   public final ApiClient client;

   public SessionRefreshContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit tells loadDelete to carry on with this frame; its three other arguments are
      // null.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.loadDelete(this.client, null, null, null, this);
   }
}
