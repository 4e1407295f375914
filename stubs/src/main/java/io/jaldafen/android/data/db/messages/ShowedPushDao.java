// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.messages;

public interface ShowedPushDao {

    void insert(ShowedPush pushId);

    ShowedPush getById(String id);
}
