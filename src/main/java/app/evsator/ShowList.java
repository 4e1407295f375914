/*
 * Serializable wrapper around one ShowEntry field; its Companion supplies TranslationsSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ShowList {

    public ShowEntry meta_block;

    public static final TrackSerializerHolder Companion = new TrackSerializerHolder();

    public ShowList() {
    }
}
