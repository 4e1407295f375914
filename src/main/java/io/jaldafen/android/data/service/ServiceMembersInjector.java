/*
 * Static setters that write a UserSession and a Gson straight into a CarrotService's fields; the
 * component's inject path calls both.
 */
package io.jaldafen.android.data.service;

import com.google.gson.Gson;

import session.UserSession;

public abstract class ServiceMembersInjector implements eo.zza {
  public static void injectUserRepository(CarrotService instance, UserSession userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectGson(CarrotService instance, Gson gson) {
    instance.gson = gson;
  }
}
