// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.models;

/**
 * A user property under one of the chat's own keys, listed in {@link Property}.
 */
public class CarrotUserProperty extends UserProperty {

  public static final class Property {
    public static final String EMAIL = "$email";
    public static final String NAME = "$name";
    public static final String PHONE = "$phone";
  }

  public CarrotUserProperty(Operation operation, String key, String value) {
    super(operation, key, value);
  }
}
