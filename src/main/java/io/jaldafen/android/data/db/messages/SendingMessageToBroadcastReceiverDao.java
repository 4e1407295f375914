package io.jaldafen.android.data.db.messages;

import io.reactivex.Single;

public interface SendingMessageToBroadcastReceiverDao {

    void insert(SendingMessageToBroadcastReceiver message);

    Single<SendingMessageToBroadcastReceiver> getById(String id);
}
