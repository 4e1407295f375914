/*
 * Serializable pair of a title and a hidden flag, with HiddenTitleCompanion as its serializer
 * accessor.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class HiddenTitle {
    public static final HiddenTitleCompanion Companion = new HiddenTitleCompanion();
    public String title;
    public boolean hidden;
}
