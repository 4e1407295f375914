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
     * An absent title or subtitle becomes "", but an absent body or footer becomes null. Readers
     * must null-check those two.
     */
    public DialogLine(int i, String str, String str2, String str3, String str4) {
        this.title = (i & 1) == 0 ? "" : str;
        this.subtitle = (i & 2) == 0 ? "" : str2;
        if ((i & 4) == 0) {
            this.body = null;
        } else {
            this.body = str3;
        }
        if ((i & 8) == 0) {
            this.footer = null;
        } else {
            this.footer = str4;
        }
    }
}
