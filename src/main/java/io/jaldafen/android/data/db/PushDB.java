package io.jaldafen.android.data.db;

import io.jaldafen.android.data.db.messages.ShowedPushDao;

import app.db.zzn;

/**
 * Abstract, so a concrete subclass must supply the DAO accessor below.
 */
public abstract class PushDB extends zzn {
    public abstract ShowedPushDao showedPushDao();
}
