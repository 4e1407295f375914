package ints;

import java.util.Arrays;

/**
 * Lookup table for decoding ASCII digits and letters.
 */
public abstract class HexDigits {

    /**
     * 128-byte conversion table indexed by ASCII code.
     * <p>
     * '0'..'9' map to 0..9, 'A'..'Z' and 'a'..'z' map to 10..35, all other characters map to -1.
     */
    public static final byte[] digitValues = new byte[128];
    static {
        // Every code starts at -1, so only digits and letters get a value; callers must keep
        // indexes below 128.
        Arrays.fill(digitValues, (byte)-1);
        for (int i = 0; i < 10; i++) {
            digitValues['0' + i] = (byte)i;
        }
        for (int i = 0; i < 26; i++) {
            // Upper and lower case share values, so 'F' and 'f' both give 15.
            digitValues['A' + i] = digitValues['a' + i] = (byte)(10 + i);
        }
    }
}
