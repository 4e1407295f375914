package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class MediaEntry {
    public static final MediaEntryCompanion Companion = new MediaEntryCompanion();

    public final Boolean isCorrect;

    public final String soundUrl;

    public final String imgUrl;

    /**
     * All three fields are optional and absent ones become null, not empty. For example, seen=1 keeps
     * only url and seen=6 drops only url.
     */
    public MediaEntry(int seen, String imgUrl, Boolean isCorrect, String soundUrl) {
        if ((seen & 1) == 0) {
            this.imgUrl = null;
        } else {
            this.imgUrl = imgUrl;
        }
        if ((seen & 2) == 0) {
            this.isCorrect = null;
        } else {
            this.isCorrect = isCorrect;
        }
        if ((seen & 4) == 0) {
            this.soundUrl = null;
        } else {
            this.soundUrl = soundUrl;
        }
    }
}
