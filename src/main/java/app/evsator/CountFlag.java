/*
 * Serializable pair of an enabled flag and a count, with CountFlagCompanion as its serializer
 * accessor.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class CountFlag {
    public static final CountFlagCompanion Companion = new CountFlagCompanion();
    public boolean enabled;
    public int count;
}
