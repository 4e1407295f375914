package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class MediaEntry {
    public static final MediaEntryCompanion Companion = new MediaEntryCompanion();

    public final Boolean isCorrect;

    public final String soundUrl;

    public final String imgUrl;

    /**
     * All three fields are optional and absent ones become null, not empty. For example, i=1 keeps
     * only url and i=6 drops only url.
     */
    public MediaEntry(int i, String str, Boolean bool, String str2) {
        if ((i & 1) == 0) {
            this.imgUrl = null;
        } else {
            this.imgUrl = str;
        }
        if ((i & 2) == 0) {
            this.isCorrect = null;
        } else {
            this.isCorrect = bool;
        }
        if ((i & 4) == 0) {
            this.soundUrl = null;
        } else {
            this.soundUrl = str2;
        }
    }
}
