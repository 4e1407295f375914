// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.messages;

import io.reactivex.Single;

public interface ReadMessageDao {

    void insert(ReadMessage message);

    Single<ReadMessage> getById(String id);
}
