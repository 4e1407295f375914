/*
 * Serializable wrapper around one ShowName field; its Companion supplies LangSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ShowEntry {

    public ShowName show;

    public static final ShowSerializerHolder Companion = new ShowSerializerHolder();

    public ShowEntry() {
    }
}
