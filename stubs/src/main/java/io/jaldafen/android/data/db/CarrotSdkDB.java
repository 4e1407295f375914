// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.db;

import androidx.room.RoomDatabase;

import io.jaldafen.android.data.db.files.SavedFileDao;
import io.jaldafen.android.data.db.messages.ExpirationMessageDao;
import io.jaldafen.android.data.db.messages.FailSendingMessageDao;
import io.jaldafen.android.data.db.messages.ReadMessageDao;
import io.jaldafen.android.data.db.messages.SendingMessageToBroadcastReceiverDao;
import io.jaldafen.android.data.db.popup.PopUpDao;
import io.jaldafen.android.data.db.triggers.TriggerDao;

/**
 * The support chat's local database; CarrotSdkDB_Impl supplies the DAOs.
 */
public abstract class CarrotSdkDB extends RoomDatabase {
    public abstract ExpirationMessageDao expirationMessageDao();

    public abstract FailSendingMessageDao failSendingMessageDao();

    public abstract PopUpDao popUpDao();

    public abstract ReadMessageDao readMessageDao();

    public abstract SavedFileDao savedFileDao();

    public abstract SendingMessageToBroadcastReceiverDao sendingMessageToBroadcastReceiverDao();

    public abstract TriggerDao triggerDao();
}
