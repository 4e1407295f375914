/*
 * Code pairs a string value with an int length; the length is stored, not derived from value.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Code {
    public static final CodeSerializerFactory Companion = new CodeSerializerFactory();
    public String value;
    public int length;
}
