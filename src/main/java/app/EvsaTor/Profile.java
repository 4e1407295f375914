package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class Profile {
    public static final ProfileCompanion Companion = new ProfileCompanion();

    public final int count;

    public final String key;

    public final String value;

    /**
     * The bits are 1 key, 2 count and 4 value. The int argument is count even though it comes
     * before key. An absent count is 0.
     */
    public Profile(int i, int i2, String str, String str2) {
        if ((i & 1) == 0) {
            this.key = "";
        } else {
            this.key = str;
        }
        this.count = (i & 2) == 0 ? 0 : i2;
        if ((i & 4) == 0) {
            this.value = "";
        } else {
            this.value = str2;
        }
    }
}
