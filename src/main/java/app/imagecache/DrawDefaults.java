/*
 * Holds one static Paint, created once at class load, for reuse.
 */
package app.imagecache;

import android.graphics.Paint;

public abstract class DrawDefaults {
    // ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG
    public static final Paint paint = new Paint(3);
}
