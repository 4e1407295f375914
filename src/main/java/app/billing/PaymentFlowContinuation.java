/*
 * Resumable frame for ApiClient.loadGet. It saves the request, text, flag, callback, response,
 * session, two holders and index between suspensions, and label marks where to resume.
 */
package app.billing;

import app.api.ApiClient;
import app.cookies.CookieSession;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import io.ktor.client.statement.HttpResponse;
import app.payment.PaymentRequest;

public final class PaymentFlowContinuation extends ContinuationImpl {
   public String text;
   public int index;
   public Object result;
   public int label;
   public PaymentRequest request;
   public Function1 callback;
   public HttpResponse repository;
   public StringState holder;
   public CookieSession session;
   public StringState otherHolder;
   public boolean flag;
   public final ApiClient client;

   public PaymentFlowContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit turns this loadGet call into a resume of this frame, with false and null
      // passed for the remaining arguments.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.loadGet(this.client, null, null, false, null, this);
   }
}
