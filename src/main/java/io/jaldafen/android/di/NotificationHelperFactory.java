/*
 * Wraps NotificationHelperModule as a zzb provider. get() delegates to the static
 * provideNotificationHelper, which asks the module for a NotificationHelper, passes it to zze.zzau
 * and returns it.
 */
package io.jaldafen.android.di;

import fo.zzb;

import io.jaldafen.android.presentation.mvp.notifications.NotificationHelper;

import ju.zze;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NotificationHelperFactory implements zzb {
  private final NotificationHelperModule module;

  public NotificationHelperFactory(NotificationHelperModule module) {
    this.module = module;
  }

  @Override
  public NotificationHelper get() {
    return provideNotificationHelper(module);
  }

  public static NotificationHelperFactory create(NotificationHelperModule module) {
    return new NotificationHelperFactory(module);
  }

  // When called through DaggerSdkLib, the module is never null, because the builder either rejects
  // null or creates a default.
  public static NotificationHelper provideNotificationHelper(NotificationHelperModule instance) {
    NotificationHelper notificationHelper = instance.provideNotificationHelper();
    zze.zzau(notificationHelper);
    return notificationHelper;
  }
}
