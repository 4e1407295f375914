package io.jaldafen.android.data.db.messages;

public interface ShowedPushDao {

    void insert(ShowedPush pushId);

    ShowedPush getById(String id);
}
