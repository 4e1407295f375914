/*
 * Holds one music track decoded from JSON and derives two values from it. The constructor fills
 * fields from a presence bitmask. An absent string becomes "", an absent nullable field becomes
 * null, repeatCount defaults to 1 and version to 0. When no url is given, one is built from path
 * or from the album and track ids. getDurationSeconds turns the duration primitive into whole
 * seconds, or 0 when it cannot be read.
 */
package app.evsator;

import java.util.ArrayList;

import app.billing.AppUtils;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonPrimitive;

@Serializable
public final class MusicTrack {
    public static final MusicTrackCompanion Companion = new MusicTrackCompanion();
    public final int version;
    public final String title;
    public final String artist;
    public final String path;
    public final String genre;
    public final int repeatCount;
    public final String tag;
    public final Integer bpm;
    public final Boolean explicit;
    public final String trackId;
    public final String albumId;
    public final JsonPrimitive durationJson;
    public final String url;

    /**
     * The bits run from 1 for version up to 4096 for url, one per argument in order. For example,
     * n = 2 sets only title. path is then "", so url falls back to the music path built from
     * albumId and trackId, which reads "null" for each missing id.
     */
    public MusicTrack(int n, int version, String title, String artist, String path, String genre, int repeatCount, String tag, Integer bpm, Boolean explicit, String trackId, String albumId, JsonPrimitive durationJson, String url) {
        super();
        this.version = ((n & 1) == 0 ? 0 : version);
        if ((n & 2) == 0) {
            this.title = "";
        } else {
            this.title = title;
        }
        if ((n & 4) == 0) {
            this.artist = "";
        } else {
            this.artist = artist;
        }
        if ((n & 8) == 0) {
            this.path = "";
        } else {
            this.path = path;
        }
        if ((n & 16) == 0) {
            this.genre = "";
        } else {
            this.genre = genre;
        }
        // When bit 32 is clear, repeatCount defaults to 1, not 0.
        if ((n & 32) == 0) {
            this.repeatCount = 1;
        } else {
            this.repeatCount = repeatCount;
        }
        if ((n & 64) == 0) {
            this.tag = "";
        } else {
            this.tag = tag;
        }
        if ((n & 128) == 0) {
            this.bpm = null;
        } else {
            this.bpm = bpm;
        }
        if ((n & 256) == 0) {
            this.explicit = null;
        } else {
            this.explicit = explicit;
        }
        if ((n & 512) == 0) {
            this.trackId = null;
        } else {
            this.trackId = trackId;
        }
        if ((n & 1024) == 0) {
            this.albumId = null;
        } else {
            this.albumId = albumId;
        }
        if ((n & 2048) == 0) {
            this.durationJson = null;
        } else {
            this.durationJson = durationJson;
        }
        // url is derived last because it reads path, albumId and trackId, which must already be
        // set.
        if ((n & 4096) == 0) {
            // A non-empty path wins over the id-based address. The return keeps the final url
            // field from being assigned a second time.
            if (this.path.length() > 0) {
                this.url = "https://app.example" + this.path;
                return;
            }
            this.url = "https://app.example/music/" + this.albumId + "/" + this.trackId;
            return;
        }
        this.url = url;
    }

    // Duration is either a plain number of seconds or a "minutes:seconds" string.
    public final int getDurationSeconds() {
        JsonPrimitive duration = this.durationJson;
        // getIntOrNull also parses numeric text, so a string primitive "95" gives 95 here.
        Integer totalSeconds = (duration != null ? JsonElementKt.getIntOrNull(duration) : null);
        if (totalSeconds != null) {
            return totalSeconds.intValue();
        }
        String durationText = (duration != null ? JsonElementKt.getContentOrNull(duration) : null);
        if (durationText != null) {
            // Text such as "3:25" splits into two parts and gives 3 * 60 + 25 = 205.
            ArrayList<String> components = AppUtils.splitString(durationText, ":");
            // Any other part count, or a part that is not a number, falls through to 0.
            if (components.size() == 2) {
                Integer minutes = kotlin.text.StringsKt.toIntOrNull(components.get(0));
                Integer seconds = kotlin.text.StringsKt.toIntOrNull(components.get(1));
                if (minutes != null && seconds != null) {
                    return minutes * 60 + seconds;
                }
            }
        }
        // A null duration or unreadable text gives 0 rather than an error.
        return 0;
    }
}
