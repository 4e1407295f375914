// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.messages;

import java.util.List;

public interface FailSendingMessageDao {

    void insert(FailSendingMessage failSendingMessage);

    void remove(String id);

    void updateProcessStatus(String id, int inProcess);

    List<FailSendingMessage> getAll();

    List<FailSendingMessage> getAllByConversationId(String conversationId);
}
