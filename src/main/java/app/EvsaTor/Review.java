package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class Review {
    public static final ReviewCompanion Companion = new ReviewCompanion();

    public final String code;

    public final String detail;

    public final String link;

    public final String message;

    /**
     * An absent code, message or link becomes "", while an absent detail (bit 4) stays null. So
     * seen=0 gives three empty strings and a null detail.
     */
    public Review(int seen, String code, String message, String detail, String link) {
        if ((seen & 1) == 0) {
            this.code = "";
        } else {
            this.code = code;
        }
        if ((seen & 2) == 0) {
            this.message = "";
        } else {
            this.message = message;
        }
        if ((seen & 4) == 0) {
            this.detail = null;
        } else {
            this.detail = detail;
        }
        if ((seen & 8) == 0) {
            this.link = "";
        } else {
            this.link = link;
        }
    }
}
