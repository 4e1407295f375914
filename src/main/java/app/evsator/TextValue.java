/*
 * Serializable wrapper holding one text string, serialized through TextValueCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextValue {
	public static final TextValueCompanion Companion = new TextValueCompanion();

	public String text;
}
