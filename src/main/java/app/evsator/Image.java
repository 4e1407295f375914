/*
 * Image is a serializable holder for a single url string, null until set.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Image {
    public static final ImageSerializerFactory Companion = new ImageSerializerFactory();
    public String url;
}
