package app.animation.model;

import styling.TextStyler;

import java.util.ArrayList;

public final class CharacterData {
    public final ArrayList shapes;
    public final double size;
    public final String fontFamily;
    public final String style;
    public final char character;

    public CharacterData(ArrayList shapes, char character, double size, String style, String fontFamily) {
        this.shapes = shapes;
        this.character = character;
        this.size = size;
        this.style = style;
        this.fontFamily = fontFamily;
    }

    @Override
    public final int hashCode() {
        return computeHash(this.character, this.fontFamily, this.style);
    }

    /**
     * Static so the hash can be computed without an instance. hashCode passes family then style,
     * so style must be non-null.
     */
    public static int computeHash(char character, String fontFamily, String style) {
        return style.hashCode() + TextStyler.combineHash(character * 31, 31, fontFamily);
    }
}
