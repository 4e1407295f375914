package app.evsator;

import serialization2.ObjectSerializer;

public final class WordLessonItemCompanion {
	/**
	 * WordLessonItem.Companion is this class, so WordLessonItem resolves to
	 * WordsmanWordSerializer.
	 */
	public final ObjectSerializer serializer()
	{
		return WordsmanWordSerializer.INSTANCE;
	}
}
