/*
 * Single-method callback through which an implementer receives a Drawable.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

    void onDrawable(Drawable drawable);
}
