/*
 * Holds a text and a hint, each becoming "" when absent from the input.
 */
package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextContent {
    public static final TextContentCompanion Companion = new TextContentCompanion();
    public final String hint;
    public final String text;

    /**
     * For example, seen=1 keeps the text and leaves the hint as "".
     */
    public TextContent(int seen, String text, String hint) {
        this.text = (seen & 1) == 0 ? "" : text;
        this.hint = (seen & 2) == 0 ? "" : hint;
    }
}
