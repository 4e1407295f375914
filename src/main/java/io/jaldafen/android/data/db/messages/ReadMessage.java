package io.jaldafen.android.data.db.messages;

/**
 * One row of the ReadMessage table: a message id.
 */
public class ReadMessage {
    public String id;

    public ReadMessage(String id) {
        this.id = id;
    }
}
