/*
 * Exposes PaymentSerializer.INSTANCE through serializer(); TextValue uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TextValueCompanion {
	public final KSerializer serializer() {
		return PaymentSerializer.INSTANCE;
	}
}
