/*
 * Wraps GsonModule as a zzb provider. get() and provideGson both fetch the module's Gson, pass it
 * to zze.zzau and return it, so every call yields that module's single instance.
 */
package io.jaldafen.android.di;

import com.google.gson.Gson;

import fo.zzb;

import ju.zze;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GsonFactory implements zzb {
  private final GsonModule module;

  public GsonFactory(GsonModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static GsonFactory create(GsonModule module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(GsonModule instance) {
    Gson gson = instance.provideGson();
    zze.zzau(gson);
    return gson;
  }
}
