/*
 * Serializable holder of one string value, which is null until set or decoded.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextItem {
    public static final TextItemCompanion Companion = new TextItemCompanion();
    public String value;
}
