/*
 * Media pairs a url with a float duration; Card nests it as its media field.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Media {
    public static final MediaSerializerFactory Companion = new MediaSerializerFactory();
    public float duration;
    public String url;
}
