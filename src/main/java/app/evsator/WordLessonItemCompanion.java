/*
 * Exposes WordsmanWordSerializer.INSTANCE through serializer(); WordLessonItem uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class WordLessonItemCompanion {
	public final KSerializer serializer()
	{
		return WordsmanWordSerializer.INSTANCE;
	}
}
