/*
 * Resumable frame for ApiClient.loadPost. It keeps the request, key, text, payload, serializer,
 * callback, response, three string holders and index across suspension points, while label says
 * where loadPost picks up again.
 */
package app.billing;

import app.api.ApiClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import io.ktor.client.statement.HttpResponse;
import app.payment.PaymentRequest;
import kotlinx.serialization.KSerializer;

public final class ReceiptUploadContinuation extends ContinuationImpl {
   public String text;
   public KSerializer serializer;
   public StringState secondHolder;
   public int index;
   public Object result;
   public int label;
   public PaymentRequest request;
   public String key;
   public Function1 callback;
   public HttpResponse repository;
   public StringState holder;
   public Object payload;
   public StringState firstHolder;
   public final ApiClient client;

   public ReceiptUploadContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // ORing in the sign bit flags a resume of this frame for loadPost; the four other arguments
      // are passed as null.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.loadPost(this.client, null, null, null, null, this);
   }
}
