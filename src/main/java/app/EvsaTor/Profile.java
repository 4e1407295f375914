/*
 * Holds a deserialized key, count and value. Absent strings become "" and an absent count becomes
 * 0.
 */
package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class Profile {
    public static final ProfileCompanion Companion = new ProfileCompanion();

    public final int count;

    public final String key;

    public final String value;

    /**
     * Bit order differs from parameter order: bit 1 is key, bit 2 is count and bit 4 is value. For
     * example, seen=3 leaves value as "".
     */
    public Profile(int seen, int count, String key, String value) {
        if ((seen & 1) == 0) {
            this.key = "";
        } else {
            this.key = key;
        }
        this.count = (seen & 2) == 0 ? 0 : count;
        if ((seen & 4) == 0) {
            this.value = "";
        } else {
            this.value = value;
        }
    }
}
