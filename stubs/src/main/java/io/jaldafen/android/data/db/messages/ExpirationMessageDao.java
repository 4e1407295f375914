// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db.messages;

import java.util.List;

public interface ExpirationMessageDao {

    void insert(ExpirationMessage expirationMessage);

    void remove(String id);

    List<ExpirationMessage> getAll();
}
