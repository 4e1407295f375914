/*
 * ItemTitle is a serializable holder for one title string; ResultStats nests it.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ItemTitle {
    public static final ItemSerializerFactory Companion = new ItemSerializerFactory();
    public String title;
}
