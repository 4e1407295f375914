package app.creation;

import android.content.Context;

import java.util.List;

/**
 * Factory that creates an object from the given Context.
 */
public interface ContextFactory {
    Object create(Context context);
    /**
     * Returns a raw List, so callers must cast each element themselves.
     */
    List loadItems();
}
