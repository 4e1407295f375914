/*
 * TaggedValue is a serializable holder for one string value, null until set.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TaggedValue {
    public static final TaggedSerializerFactory Companion = new TaggedSerializerFactory();
    public String value;
}
