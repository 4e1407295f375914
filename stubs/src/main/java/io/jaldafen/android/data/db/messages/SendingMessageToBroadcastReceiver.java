// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.messages;

/**
 * One row of the SendingMessageToBroadcastReceiver table: a message id.
 */
public class SendingMessageToBroadcastReceiver {
    public String id;

    public SendingMessageToBroadcastReceiver(String id) {
        this.id = id;
    }
}
