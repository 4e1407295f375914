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
