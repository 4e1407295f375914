/*
 * Resumable frame for ApiClient.fetchHomePage. Its fields keep the response, the session and the
 * two string holders across suspension points, and label records where to continue.
 */
package app.billing;

import app.api.ApiClient;
import app.cookies.CookieSession;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import io.ktor.client.statement.HttpResponse;

public final class AccountCleanupContinuation extends ContinuationImpl {
   public HttpResponse repository;
   public StringState holder;
   public CookieSession session;
   public StringState otherHolder;
   public Object result;
   public int label;
   public final ApiClient client;

   public AccountCleanupContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // ORing in the sign bit marks this as a resumption, so fetchHomePage reuses this frame
      // instead of building a new one.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.fetchHomePage(this.client, this);
   }
}
