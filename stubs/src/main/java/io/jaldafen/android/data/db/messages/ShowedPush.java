// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.messages;

/**
 * A push id already shown, one row of the ShowedPush table.
 */
public class ShowedPush {
    private final String id;

    public ShowedPush(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
