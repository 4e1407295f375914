/*
 * Resumable frame for ApiClient.postImageUpload. It stores the request, item list, byte data, key,
 * text, callback, response, session, both holders and index across suspensions. result receives
 * each resume value, and label the step to continue from.
 */
package app.billing;

import app.api.ApiClient;
import app.cookies.CookieSession;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.List;
import kotlin.jvm.functions.Function1;
import io.ktor.client.statement.HttpResponse;
import app.payment.PaymentRequest;

public final class MediaDownloadContinuation extends ContinuationImpl {
   public String text;
   public CookieSession session;
   public StringState otherHolder;
   public int index;
   public Object result;
   public int label;
   public PaymentRequest request;
   public List items;
   public byte[] data;
   public String key;
   public Function1 callback;
   public HttpResponse repository;
   public StringState holder;
   public final ApiClient client;

   public MediaDownloadContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks the resume; postImageUpload's six other arguments are passed as null on
      // this path.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.postImageUpload(this.client, null, null, null, null, null, null, this);
   }
}
