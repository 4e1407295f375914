package io.jaldafen.android.data.db.messages;

import java.util.List;

public interface ExpirationMessageDao {

    void insert(ExpirationMessage expirationMessage);

    void remove(String id);

    List<ExpirationMessage> getAll();
}
