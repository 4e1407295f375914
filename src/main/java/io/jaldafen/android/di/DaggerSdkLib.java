/*
 * Assembles the SDK's object graph from module objects. A builder collects the modules, fills in
 * defaults for those that have no-argument constructors, and passes all six to
 * SdkLibComponentImpl. That class wraps one factory per module with zza.zza and stores the
 * results. Getters and inject then pull objects from those stored providers and cast each to its
 * type. The user-session provider takes the context provider as input, so the context one must be
 * built first.
 */
package io.jaldafen.android.di;

import android.content.Context;

import com.google.gson.Gson;

import fo.zza;
import fo.zzd;

import io.jaldafen.android.data.db.CarrotSdkDB;
import io.jaldafen.android.data.service.CarrotService;
import io.jaldafen.android.presentation.mvp.notifications.NotificationHelper;

import java.util.Objects;

import ju.zze;

import session.UserSession;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public abstract class DaggerSdkLib {
  public static SdkLibComponentBuilder builder() {
    return new SdkLibComponentBuilder();
  }

  // Every setter rejects null at once through Objects.requireNonNull, so a module can be left
  // unset but never set to null.
  public static final class SdkLibComponentBuilder {
    private ContextSdkModule contextSdkModule;

    private CarrotServiceModule carrotServiceModule;

    /**
     * No setter exists for this module, so build() always supplies a fresh UserRepositoryModule.
     */
    private UserRepositoryModule userRepositoryModule;

    private GsonModule gsonModule;

    private DataBaseModule dataBaseModule;

    private NotificationHelperModule notificationHelperModule;

    private SdkLibComponentBuilder() {
    }

    public SdkLibComponentBuilder contextSdkModule(ContextSdkModule contextSdkModule) {
      this.contextSdkModule = Objects.requireNonNull(contextSdkModule);
      return this;
    }

    public SdkLibComponentBuilder carrotServiceModule(CarrotServiceModule carrotServiceModule) {
      this.carrotServiceModule = Objects.requireNonNull(carrotServiceModule);
      return this;
    }

    public SdkLibComponentBuilder gsonModule(GsonModule gsonModule) {
      this.gsonModule = Objects.requireNonNull(gsonModule);
      return this;
    }

    public SdkLibComponentBuilder dataBaseModule(DataBaseModule dataBaseModule) {
      this.dataBaseModule = Objects.requireNonNull(dataBaseModule);
      return this;
    }

    public SdkLibComponentBuilder notificationHelperModule(
        NotificationHelperModule notificationHelperModule) {
      this.notificationHelperModule = Objects.requireNonNull(notificationHelperModule);
      return this;
    }

    /**
     * The context, CarrotService and database modules have no default and are passed to zze.zzas
     * with their class. The user-repository, Gson and notification-helper modules get a new
     * default instance when unset. Calling build() a second time reuses the defaults filled in by
     * the first call.
     */
    public SdkLibComponent build() {
      zze.zzas(ContextSdkModule.class, contextSdkModule);
      zze.zzas(CarrotServiceModule.class, carrotServiceModule);
      if (userRepositoryModule == null) {
        this.userRepositoryModule = new UserRepositoryModule();
      }
      if (gsonModule == null) {
        this.gsonModule = new GsonModule();
      }
      zze.zzas(DataBaseModule.class, dataBaseModule);
      if (notificationHelperModule == null) {
        this.notificationHelperModule = new NotificationHelperModule();
      }
      return new SdkLibComponentImpl(contextSdkModule, carrotServiceModule, userRepositoryModule, gsonModule, dataBaseModule, notificationHelperModule);
    }
  }

  public static final class SdkLibComponentImpl implements SdkLibComponent {
    private final SdkLibComponentImpl sdkLibComponentImpl = this;

    private zzd provideContextSdkProvider;

    private zzd getUserRepositoryProvider;

    private zzd provideDbProvider;

    private zzd provideNotificationHelperProvider;

    private zzd provideCarrotServiceProvider;

    private zzd provideGsonProvider;

    private SdkLibComponentImpl(ContextSdkModule contextSdkModuleParam,
        CarrotServiceModule carrotServiceModuleParam,
        UserRepositoryModule userRepositoryModuleParam, GsonModule gsonModuleParam,
        DataBaseModule dataBaseModuleParam,
        NotificationHelperModule notificationHelperModuleParam) {
      initialize(contextSdkModuleParam, carrotServiceModuleParam, userRepositoryModuleParam, gsonModuleParam, dataBaseModuleParam, notificationHelperModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ContextSdkModule contextSdkModuleParam,
        final CarrotServiceModule carrotServiceModuleParam,
        final UserRepositoryModule userRepositoryModuleParam, final GsonModule gsonModuleParam,
        final DataBaseModule dataBaseModuleParam,
        final NotificationHelperModule notificationHelperModuleParam) {
      // This line must run before the user-repository line, whose factory captures the current
      // value of provideContextSdkProvider; if it ran later, the factory would capture null.
      this.provideContextSdkProvider = zza.zza(ContextSdkFactory.create(contextSdkModuleParam));
      this.getUserRepositoryProvider = zza.zza(UserRepositoryFactory.create(userRepositoryModuleParam, provideContextSdkProvider));
      this.provideDbProvider = zza.zza(DataBaseFactory.create(dataBaseModuleParam));
      this.provideNotificationHelperProvider = zza.zza(NotificationHelperFactory.create(notificationHelperModuleParam));
      // The CarrotService provider is not given the Gson or user-session providers; those objects
      // reach a CarrotService only through inject.
      this.provideCarrotServiceProvider = zza.zza(CarrotServiceFactory.create(carrotServiceModuleParam));
      this.provideGsonProvider = zza.zza(GsonFactory.create(gsonModuleParam));
    }

    @Override
    public Context getContextSdk() {
      // Each getter casts the raw zzd result, so a factory returning the wrong type fails here
      // with ClassCastException.
      return (Context) provideContextSdkProvider.get();
    }

    @Override
    public UserSession getUserRepository() {
      return (UserSession) getUserRepositoryProvider.get();
    }

    @Override
    public CarrotSdkDB getSdkDataBase() {
      return (CarrotSdkDB) provideDbProvider.get();
    }

    @Override
    public NotificationHelper getNotificationHelper() {
      return (NotificationHelper) provideNotificationHelperProvider.get();
    }

    @Override
    public CarrotService getCarrotService() {
      return (CarrotService) provideCarrotServiceProvider.get();
    }

    @Override
    public void inject(CarrotService service) {
      // Fills the given service's userRepository and gson fields in place; the returned instance
      // is the same object, so its return value is not needed.
      injectCarrotService(service);
    }

    /**
     * Uses the same provider as getUserRepository, so injected and fetched sessions come from one
     * source.
     */
    private CarrotService injectCarrotService(CarrotService instance) {
      io.jaldafen.android.data.service.ServiceMembersInjector.injectUserRepository(instance, (UserSession) getUserRepositoryProvider.get());
      io.jaldafen.android.data.service.ServiceMembersInjector.injectGson(instance, (Gson) provideGsonProvider.get());
      return instance;
    }
  }
}
