/*
 * Holds a deserialized name, slug, position and description. Absent strings become "" and an
 * absent position becomes 0.
 */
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
     * Bit order is name 1, slug 2, position 4 and description 8, not parameter order. For example,
     * seen=4 keeps only position and leaves three empty strings.
     */
    public Reward(int seen, int position, String name, String slug, String description) {
        if ((seen & 1) == 0) {
            this.name = "";
        } else {
            this.name = name;
        }
        if ((seen & 2) == 0) {
            this.slug = "";
        } else {
            this.slug = slug;
        }
        this.position = (seen & 4) == 0 ? 0 : position;
        if ((seen & 8) == 0) {
            this.description = "";
        } else {
            this.description = description;
        }
    }
}
