/*
 * Keeps the application context of the given context rather than the context itself, plus the
 * tc.zzd.zza_2 value and a new tc.zzh.
 */
package app.core;

import android.content.Context;

public final class AppConfig {
   public final Context context;
   public final pc.zzb platform;
   public final tc.zzh requester;

   public AppConfig(Context context) {
      this.context = context.getApplicationContext();
      this.platform = tc.zzd.zza_2;
      this.requester = new tc.zzh();
   }
}
