// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.messages;

/**
 * A message that could not be sent, one row of the FailSendingMessage table.
 */
public class FailSendingMessage {
    public String id;
    public String randomId;
    public String conversationId;
    public String created;
    public String body;
    public String bodyJson;
    public Boolean read;
    public String type;
    public String sentVia;
    public Boolean first;
    public String direction;
    public String status;
    public String replyType;
    public String messageFrom;
    public String attachPath;
    public Boolean inSendingProcess;

    public FailSendingMessage(String id) {
        this.id = id;
    }
}
