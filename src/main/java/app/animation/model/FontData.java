/*
 * Holds a font's name, family and style, all fixed at construction, plus a Typeface that stays
 * null until something assigns it.
 */
package app.animation.model;

import android.graphics.Typeface;

public final class FontData {
    public final String family;
    public final String name;
    public Typeface typeface;
    public final String style;

    public FontData(String name, String family, String style) {
        this.name = name;
        this.family = family;
        this.style = style;
    }
}
