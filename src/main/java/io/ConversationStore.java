package io;

import io.jaldafen.android.lib.network.responses.conversation.DataConversation;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

/**
 * The chat conversations held in memory and the id of the one open on screen. Every change is made
 * under the list's lock and a copy of the list is emitted on conversationsSubject.
 */
public class ConversationStore {
    public static ConversationStore instance;

    public final ArrayList<DataConversation> conversations = new ArrayList<>();
    public final BehaviorSubject<ArrayList<DataConversation>> conversationsSubject = BehaviorSubject.create();
    private String selectedConversationId;

    public String getSelectedConversationId() {
        return selectedConversationId;
    }

    public void setSelectedConversationId(String selectedConversationId) {
        this.selectedConversationId = selectedConversationId;
    }

    /** The first conversation with this id, or null. */
    public DataConversation findConversation(String id) {
        synchronized (conversations) {
            for (DataConversation conversation : conversations) {
                if (conversation.getId() != null && conversation.getId().equals(id)) {
                    return conversation;
                }
            }
            return null;
        }
    }

    public void addConversation(DataConversation conversation) {
        synchronized (conversations) {
            conversations.add(conversation);
            conversationsSubject.onNext(new ArrayList<>(conversations));
        }
    }

    /** Puts the conversation in place of the first one with this id; does nothing if none has it. */
    public void replaceConversation(String id, DataConversation conversation) {
        synchronized (conversations) {
            for (int i = 0; i < conversations.size(); i++) {
                DataConversation old = conversations.get(i);
                if (old.getId() != null && old.getId().equals(id)) {
                    conversations.set(i, conversation);
                    conversationsSubject.onNext(new ArrayList<>(conversations));
                    return;
                }
            }
        }
    }
}
