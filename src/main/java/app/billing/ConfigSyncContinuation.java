/*
 * Resumable frame for ApiClient.downloadUrl. It keeps the token, callback, both BytesState values,
 * the response, the cookie session and the index across suspensions. result holds the value
 * delivered on resume, and label holds the step to resume at.
 */
package app.billing;

import app.api.ApiClient;
import app.cookies.CookieSession;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import io.ktor.client.statement.HttpResponse;

public final class ConfigSyncContinuation extends ContinuationImpl {
   public String token;
   public int label;
   public Function1 callback;
   public BytesState previousState;
   public HttpResponse repository;
   public CookieSession session;
   public BytesState state;
   public int index;
   public Object result;
   public final ApiClient client;

   public ConfigSyncContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the resume with the sign bit, so downloadUrl continues from this frame.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.downloadUrl(this.client, null, null, this);
   }
}
