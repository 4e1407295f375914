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
     * i=0 gives three empty strings and a null detail.
     */
    public Review(int i, String str, String str2, String str3, String str4) {
        if ((i & 1) == 0) {
            this.code = "";
        } else {
            this.code = str;
        }
        if ((i & 2) == 0) {
            this.message = "";
        } else {
            this.message = str2;
        }
        if ((i & 4) == 0) {
            this.detail = null;
        } else {
            this.detail = str3;
        }
        if ((i & 8) == 0) {
            this.link = "";
        } else {
            this.link = str4;
        }
    }
}
