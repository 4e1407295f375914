// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.models;

/**
 * One user property for the support chat: what to do with it, its key and its value.
 */
public class UserProperty {

  public enum Operation {
    UPDATE_OR_CREATE,
  }

  public final Operation operation;
  public final String key;
  public final String value;

  public UserProperty(Operation operation, String key, String value) {
    this.operation = operation;
    this.key = key;
    this.value = value;
  }
}
