/*
 * Abstract MessageDao base that adds only a static helper returning an empty list of required
 * converters.
 */
package io.jaldafen.android.data.db.messages;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"RedundantSuppression", "SpellCheckingInspection"})
public abstract class BaseMessageDao implements MessageDao {
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
