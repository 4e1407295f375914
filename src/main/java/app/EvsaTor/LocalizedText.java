package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class LocalizedText {
    public static final LocalizedTextCompanion Companion = new LocalizedTextCompanion();
    public final String original;
    public final String translation;

    /**
     * Bit 1 is original and bit 2 is translation. An absent field becomes "" rather than null.
     */
    public LocalizedText(int i, String str, String str2) {
        this.original = (i & 1) == 0 ? "" : str;
        this.translation = (i & 2) == 0 ? "" : str2;
    }
}
