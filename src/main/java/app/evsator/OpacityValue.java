/*
 * Serializable wrapper for one float opacity, which is zero until set.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class OpacityValue {
    public static final OpacityValueCompanion Companion = new OpacityValueCompanion();
    public float opacity;
}
