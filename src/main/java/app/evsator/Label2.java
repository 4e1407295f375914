/*
 * Serializable holder of one name, with LabelCompanion as its serializer accessor.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Label2 {
    public static final LabelCompanion Companion = new LabelCompanion();
    public String name;
}
