/*
 * Token2 is a serializable holder for one string value, null until set.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Token2 {
    public static final TokenSerializerFactory Companion = new TokenSerializerFactory();
    public String value;
}
