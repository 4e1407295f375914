// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.lib.models;

import java.util.ArrayList;

/**
 * The support chat user: token, id, unread conversations and flags, as UserSession keeps them.
 */
public class User {
    private String token;
    private String id;
    private ArrayList<String> conversationsUnread;
    private boolean banned;
    private boolean hasConversations;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getConversationsUnread() {
        return conversationsUnread;
    }

    public void setConversationsUnread(ArrayList<String> conversationsUnread) {
        this.conversationsUnread = conversationsUnread;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isHasConversations() {
        return hasConversations;
    }

    public void setHasConversations(boolean hasConversations) {
        this.hasConversations = hasConversations;
    }
}
