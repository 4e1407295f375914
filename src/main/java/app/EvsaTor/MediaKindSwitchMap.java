/*
 * Builds a table that turns MediaKind ordinals 0 to 3 into switch case numbers 1 to 4. The table
 * is sized by the enum's value count.
 */
package app.EvsaTor;

public abstract class MediaKindSwitchMap {
    public static final int[] $SwitchMap$app$EvsaTor$MediaKind;

    static {
        int[] iArr = new int[MediaKind.values().length];
        // Each slot is filled inside its own try, so a NoSuchFieldError there skips only that
        // slot, which then keeps the default 0.
        try {
            MediaKind mediaKind = MediaKind.VIDEO;
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            MediaKind mediaKind = MediaKind.VIDEO;
            iArr[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            MediaKind mediaKind = MediaKind.VIDEO;
            iArr[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            MediaKind mediaKind = MediaKind.VIDEO;
            iArr[3] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$app$EvsaTor$MediaKind = iArr;
    }
}
