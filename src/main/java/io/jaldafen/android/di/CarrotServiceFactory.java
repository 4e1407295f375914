/*
 * Adapts CarrotServiceModule to the zzb provider type. Both get() and the static
 * provideCarrotService ask the module for a CarrotService, pass it to zze.zzau, and return it.
 */
package io.jaldafen.android.di;

import fo.zzb;

import io.jaldafen.android.data.service.CarrotService;

import ju.zze;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CarrotServiceFactory implements zzb {
  private final CarrotServiceModule module;

  public CarrotServiceFactory(CarrotServiceModule module) {
    this.module = module;
  }

  @Override
  public CarrotService get() {
    return provideCarrotService(module);
  }

  public static CarrotServiceFactory create(CarrotServiceModule module) {
    return new CarrotServiceFactory(module);
  }

  public static CarrotService provideCarrotService(CarrotServiceModule instance) {
    // Each get() calls the module again, so whether the same instance comes back depends on the
    // module.
    CarrotService carrotService = instance.provideCarrotService();
    zze.zzau(carrotService);
    return carrotService;
  }
}
