package io.jaldafen.android.data.db.messages;

/**
 * One row of the ExpirationMessage table: a message id.
 */
public class ExpirationMessage {
    public String id;

    public ExpirationMessage(String id) {
        this.id = id;
    }
}
