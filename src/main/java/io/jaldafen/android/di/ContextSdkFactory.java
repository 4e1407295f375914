/*
 * Adapts ContextSdkModule to the zzb provider type: the module's Context passes through zze.zzau
 * before it is returned.
 */
package io.jaldafen.android.di;

import android.content.Context;

import fo.zzb;

import ju.zze;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ContextSdkFactory implements zzb {
  private final ContextSdkModule module;

  public ContextSdkFactory(ContextSdkModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Nothing is kept here, so each get() makes a fresh module call.
    return provideContextSdk(module);
  }

  public static ContextSdkFactory create(ContextSdkModule module) {
    return new ContextSdkFactory(module);
  }

  public static Context provideContextSdk(ContextSdkModule instance) {
    Context context = instance.provideContextSdk();
    zze.zzau(context);
    return context;
  }
}
