/*
 * Wraps DataBaseModule as a zzb provider. get() delegates to the static provideDb, which asks the
 * module for a CarrotSdkDB, passes it to zze.zzau and returns it.
 */
package io.jaldafen.android.di;

import fo.zzb;

import io.jaldafen.android.data.db.CarrotSdkDB;

import ju.zze;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataBaseFactory implements zzb {
  private final DataBaseModule module;

  public DataBaseFactory(DataBaseModule module) {
    this.module = module;
  }

  @Override
  public CarrotSdkDB get() {
    // Each get() makes a fresh module call.
    return provideDb(module);
  }

  public static DataBaseFactory create(DataBaseModule module) {
    return new DataBaseFactory(module);
  }

  public static CarrotSdkDB provideDb(DataBaseModule instance) {
    CarrotSdkDB db = instance.provideDb();
    zze.zzau(db);
    return db;
  }
}
