/*
 * Mutable single-text holder whose Companion resolves UserInfoPropertiesSerializer for
 * serialization.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Label {
    public static final NoteStoreCompanion Companion = new NoteStoreCompanion();
    public String text;
}
