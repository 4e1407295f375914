/*
 * Abstract Room database whose only member hands out a ShowedPushDao.
 */
package io.jaldafen.android.data.db;

import io.jaldafen.android.data.db.messages.ShowedPushDao;

import androidx.room.RoomDatabase;

public abstract class PushDB extends RoomDatabase {
    public abstract ShowedPushDao showedPushDao();
}
