package app.animation.model;

import styling.TextStyler;

import java.util.ArrayList;

public final class CharacterData {
    public final ArrayList shapes;
    public final double size;
    public final String fontFamily;
    public final String style;
    public final char character;

    public CharacterData(ArrayList arrayList, char c, double d, String str, String str2) {
        this.shapes = arrayList;
        this.character = c;
        this.size = d;
        this.style = str;
        this.fontFamily = str2;
    }

    @Override
    public final int hashCode() {
        return computeHash(this.character, this.fontFamily, this.style);
    }

    /**
     * Static so the hash can be computed without an instance. hashCode passes family then style,
     * so str2 holds the style and must be non-null.
     */
    public static int computeHash(char c, String str, String str2) {
        return str2.hashCode() + TextStyler.combineHash(c * 31, 31, str);
    }
}
