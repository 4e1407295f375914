/*
 * Serializable record with one title string; its Companion supplies InfoSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ShowName {

    public String strTitle;

    public static final ShowNameSerializerHolder Companion = new ShowNameSerializerHolder();

    public ShowName() {
    }
}
