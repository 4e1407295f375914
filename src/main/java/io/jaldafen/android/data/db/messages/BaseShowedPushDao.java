/*
 * Abstract ShowedPushDao base whose only member reports that no type converter classes are needed.
 */
package io.jaldafen.android.data.db.messages;

import java.util.Collections;
import java.util.List;

public abstract class BaseShowedPushDao implements ShowedPushDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
