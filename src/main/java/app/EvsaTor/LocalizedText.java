/*
 * Holds an original string and its translation. Either one absent from the input becomes an empty
 * string.
 */
package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class LocalizedText {
    public static final LocalizedTextCompanion Companion = new LocalizedTextCompanion();
    public final String original;
    public final String translation;

    /**
     * For example, seen=2 keeps the translation and leaves original as "".
     */
    public LocalizedText(int seen, String original, String translation) {
        this.original = (seen & 1) == 0 ? "" : original;
        this.translation = (seen & 2) == 0 ? "" : translation;
    }
}
