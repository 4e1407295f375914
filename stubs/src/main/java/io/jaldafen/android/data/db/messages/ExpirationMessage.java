// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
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
