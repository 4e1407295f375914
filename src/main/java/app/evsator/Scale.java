/*
 * Scale wraps one float factor, which Card truncates to an int for progress.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Scale {
    public static final ScaleSerializerFactory Companion = new ScaleSerializerFactory();
    public float factor;
}
