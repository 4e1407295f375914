package app.evsator;

import serialization2.ObjectSerializer;

public final class TextValueCompanion {
	/**
	 * TextValue.Companion is this class, so TextValue resolves to PaymentSerializer.
	 */
	public final ObjectSerializer serializer() {
		return PaymentSerializer.INSTANCE;
	}
}
