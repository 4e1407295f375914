/*
 * Holds a text layer's mutable font, content, size, spacing, colour and box settings, and hashes a
 * subset of them.
 */
package app.animation.model;

import android.graphics.PointF;

import hashing.HashHelper;
import styling.TextStyler;

public final class TextDocumentData {
    public String fontName;
    public String text;
    public float size;
    public int justification;
    public int letterSpacing;
    public float lineHeight;
    public float verticalOffset;
    public int fillColor;
    public int outlineColor;
    public float outlineWidth;
    public boolean outlineOverFill;
    public PointF boxOrigin;
    public PointF boxDimensions;

    @Override
    public final int hashCode() {
        // Only fontName, text, size, justification, letterSpacing, lineHeight and fillColor feed
        // the hash, and fontName must be non-null. The float size is added before the int cast, so
        // 12.7 adds 12.
        int hash = ((int) (TextStyler.combineHash(this.fontName.hashCode() * 31, 31, this.text) + this.size)) * 31;
        int withSpacing = ((HashHelper.hashInt(this.justification) + hash) * 31) + this.letterSpacing;
        long bits = Float.floatToRawIntBits(this.lineHeight);
        return ((withSpacing * 31) + ((int) (bits ^ (bits >>> 32)))) * 31 + this.fillColor;
    }
}
