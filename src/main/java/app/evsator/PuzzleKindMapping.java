/*
 * Builds, once at class load, an int table sized to the number of PuzzleKind values, for code that
 * switches on a PuzzleKind by its position.
 */
package app.evsator;

public abstract class PuzzleKindMapping {
    public static final int[] $SwitchMap$data$PuzzleKind;

    // Switch table for PuzzleKind, filled by position.
    static {
        // Slots 0 to 7 receive 1 to 8, so position 3 maps to 4, and any slot not written stays 0.
        // Each write sits in its own try, so a NoSuchFieldError on the PuzzleKind reference skips
        // just that slot.
        int[] mapping = new int[PuzzleKind.values().length];
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            PuzzleKind kind = PuzzleKind.VIDEOPUZZLE;
            mapping[7] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$data$PuzzleKind = mapping;
    }
}
