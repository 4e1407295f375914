package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class Reward {
    public static final RewardCompanion Companion = new RewardCompanion();

    public final String description;

    public final String name;

    public final int position;

    public final String slug;

    /**
     * The int argument is position (bit 4) and comes before the strings. An absent position is 0;
     * an absent name, slug or description becomes "".
     */
    public Reward(int i, int i2, String str, String str2, String str3) {
        if ((i & 1) == 0) {
            this.name = "";
        } else {
            this.name = str;
        }
        if ((i & 2) == 0) {
            this.slug = "";
        } else {
            this.slug = str2;
        }
        this.position = (i & 4) == 0 ? 0 : i2;
        if ((i & 8) == 0) {
            this.description = "";
        } else {
            this.description = str3;
        }
    }
}
