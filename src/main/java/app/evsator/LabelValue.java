/*
 * Serializable record of an order, a label and a value, with LabelValueCompanion as its serializer
 * accessor.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class LabelValue {
    public static final LabelValueCompanion Companion = new LabelValueCompanion();
    public int order;
    public String label;
    public String value;
}
