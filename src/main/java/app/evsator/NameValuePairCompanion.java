/*
 * Exposes ErrorsSerializer.INSTANCE through serializer(); NameValuePair uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class NameValuePairCompanion {
	public final KSerializer serializer()
	{
		return ErrorsSerializer.INSTANCE;
	}
}
