/*
 * Holds four deserialized strings. An absent title or subtitle becomes "", while an absent body or
 * footer becomes null.
 */
package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class DialogLine {
    public static final DialogLineCompanion Companion = new DialogLineCompanion();

    public final String body;

    public final String footer;
    public final String subtitle;
    public final String title;

    /**
     * Bits 1, 2, 4 and 8 of seen mark title, subtitle, body and footer. For example, seen=5 keeps
     * title and body, leaving subtitle "" and footer null.
     */
    public DialogLine(int seen, String title, String subtitle, String body, String footer) {
        this.title = (seen & 1) == 0 ? "" : title;
        this.subtitle = (seen & 2) == 0 ? "" : subtitle;
        if ((seen & 4) == 0) {
            this.body = null;
        } else {
            this.body = body;
        }
        if ((seen & 8) == 0) {
            this.footer = null;
        } else {
            this.footer = footer;
        }
    }
}
