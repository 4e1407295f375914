package io.jaldafen.android.data.db.messages;

import io.reactivex.Single;

public interface ReadMessageDao {

    void insert(ReadMessage message);

    Single<ReadMessage> getById(String id);
}
