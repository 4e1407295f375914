// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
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
