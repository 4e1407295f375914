/*
 * Builds a table once, when the class loads, that turns a ContentType ordinal into one of the case
 * numbers 1 to 17. A switch on a ContentType reads this table at the constant's ordinal and
 * branches on the number it finds, so the case order does not depend on declaration order.
 */
package app.evsator;

/**
 * Switch table for {@link ContentType}: maps each constant's ordinal to the
 * index of its case.
 */
public abstract class EnumOrdinalMap {

    /**
     * Indexed by ordinal; 0 is never written, so a slot holding 0 has no case assigned.
     */
    public static final int[] $SwitchMap$app$evsator$ContentType;

    static {
        // Sized by the enum's constant count. The writes go up to index 16, so ContentType needs
        // at least 17 constants; with fewer, this would raise ArrayIndexOutOfBoundsException,
        // which the catch clauses do not handle.
        int[] table = new int[ContentType.values().length];
        // Each block touches a ContentType constant before writing, so a NoSuchFieldError from a
        // missing constant skips only that one slot. Example: ordinal 11 is given 3, so a switch
        // on that constant takes the third case.
        try {
            ContentType type = ContentType.POST;
            table[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[11] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[10] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[4] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[8] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[5] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[9] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[6] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[13] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[12] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[3] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[14] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[15] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            ContentType type = ContentType.POST;
            table[16] = 17;
        } catch (NoSuchFieldError e) {}
        // Assigned last, so the field only ever holds the fully filled table.
        $SwitchMap$app$evsator$ContentType = table;
    }
}
