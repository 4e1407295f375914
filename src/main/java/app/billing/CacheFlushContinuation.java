/*
 * Resumable frame for ApiClient.uploadFile. Its fields keep the text, byte data, callback, two
 * holders and index alive between suspension points, while label tracks the step.
 */
package app.billing;

import app.api.ApiClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class CacheFlushContinuation extends ContinuationImpl {
   public String text;
   public int label;
   public byte[] data;
   public Function1 callback;
   public StringState holder;
   public StringState otherHolder;
   public int index;
   public Object result;
   public final ApiClient client;

   public CacheFlushContinuation(ApiClient client, ContinuationImpl completion) {
      super(completion);
      this.client = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit tells uploadFile that this call resumes this frame; the other three arguments
      // are passed as null.
      this.label |= Integer.MIN_VALUE;
      return ApiClient.uploadFile(this.client, null, null, null, this);
   }
}
