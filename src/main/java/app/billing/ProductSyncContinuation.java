/*
 * Resumable frame for ApiClient.loadPostList. It holds the request, item list, text, callback,
 * response, session, two holders and index across suspensions, with result and label carrying the
 * resume value and the step.
 */
package app.billing;

import app.api.ApiClient;
import app.cookies.CookieSession;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.List;
import kotlin.jvm.functions.Function1;
import io.ktor.client.statement.HttpResponse;
import app.payment.PaymentRequest;

public final class ProductSyncContinuation extends ContinuationImpl {
   public String text;
   public int index;
   public Object result;
   public int label;
   public PaymentRequest request;
   public List items;
   public Function1 callback;
   public HttpResponse repository;
   public StringState holder;
   public CookieSession session;
   public StringState otherHolder;
   public final ApiClient client;

   public ProductSyncContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks the call as resuming this frame; the remaining four arguments are null.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.loadPostList(this.client, null, null, null, null, this);
   }
}
