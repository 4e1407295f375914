package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class MediaEntry {
    public static final MediaEntryCompanion Companion = new MediaEntryCompanion();

    public final Boolean autoplay;

    public final String format;

    public final String url;

    /**
     * All three fields are optional and absent ones become null, not empty. For example, i=1 keeps
     * only url and i=6 drops only url.
     */
    public MediaEntry(int i, String str, Boolean bool, String str2) {
        if ((i & 1) == 0) {
            this.url = null;
        } else {
            this.url = str;
        }
        if ((i & 2) == 0) {
            this.autoplay = null;
        } else {
            this.autoplay = bool;
        }
        if ((i & 4) == 0) {
            this.format = null;
        } else {
            this.format = str2;
        }
    }
}
