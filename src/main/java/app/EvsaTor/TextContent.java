package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextContent {
    public static final TextContentCompanion Companion = new TextContentCompanion();
    public final String hint;
    public final String text;

    /**
     * Bit 1 is text and bit 2 is hint. An absent field becomes an empty string.
     */
    public TextContent(int i, String str, String str2) {
        this.text = (i & 1) == 0 ? "" : str;
        this.hint = (i & 2) == 0 ? "" : str2;
    }
}
