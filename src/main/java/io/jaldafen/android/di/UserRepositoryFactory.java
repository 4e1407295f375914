/*
 * Produces UserSession objects from UserRepositoryModule. It reads the Context from a second
 * provider at each get() rather than at construction, so the context is fetched only when a
 * session is requested.
 */
package io.jaldafen.android.di;

import android.content.Context;

import fo.zzb;
import fo.zzd;

import session.UserSession;

import ju.zze;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class UserRepositoryFactory implements zzb {
  private final UserRepositoryModule module;

  private final zzd contextProvider;

  public UserRepositoryFactory(UserRepositoryModule module, zzd contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserSession get() {
    // The cast assumes contextProvider yields a Context; in SdkLibComponentImpl it is the wrapped
    // ContextSdkFactory.
    return getUserRepository(module, (Context) contextProvider.get());
  }

  public static UserRepositoryFactory create(UserRepositoryModule module,
      zzd contextProvider) {
    return new UserRepositoryFactory(module, contextProvider);
  }

  public static UserSession getUserRepository(UserRepositoryModule instance, Context context) {
    UserSession userRepository = instance.getUserRepository(context);
    zze.zzau(userRepository);
    return userRepository;
  }
}
