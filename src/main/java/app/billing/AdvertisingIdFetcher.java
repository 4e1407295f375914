/*
 * Suspend lambda that reads the device advertising id through Google Play services, using the app
 * context held by AbstractDecoder. It returns an empty string when there is no context, when a
 * listed lookup error is caught, or when the id is null.
 */
package app.billing;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import app.ui.util.AbstractDecoder;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

/** Returns the advertising id, or an empty string when it cannot be read. */
public final class AdvertisingIdFetcher extends SuspendLambda implements Function1<Object, Object> {

   public AdvertisingIdFetcher(int arity, Continuation continuation) {
      super(arity, continuation);
   }

   @Override
   public final Continuation create(Continuation continuation) {
      return new AdvertisingIdFetcher(1, continuation);
   }

   @Override
   public final Object invoke(Object continuation) {
      // Each call builds a fresh instance bound to the given continuation and runs its body with
      // Unit as the initial result.
      return ((AdvertisingIdFetcher) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume value is rethrown here, before any lookup starts.
      ResultKt.throwOnFailure(result);
      AdvertisingIdClient.Info advertisingIdInfo;
      try {
         Context context = AbstractDecoder.appContext;
         // appContext may still be unset, in which case the lookup is skipped entirely.
         if (context != null) {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
         } else {
            advertisingIdInfo = null;
         }
      } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException
            | IllegalStateException e) {
         // IO errors, unavailable or repairable Play services, and IllegalStateException all end
         // in the empty-string result.
         advertisingIdInfo = null;
      }

      if (advertisingIdInfo != null) {
         String id = advertisingIdInfo.getId();
         if (id != null) {
            return id;
         }
      }

      // Reached when there is no context, a lookup error was caught, or the id is null.
      return "";
   }
}
