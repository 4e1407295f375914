/*
 * RangeValue stores min and max ints, set independently with no ordering enforced.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class RangeValue {
    public static final RangeSerializerFactory Companion = new RangeSerializerFactory();
    public int min;
    public int max;
}
