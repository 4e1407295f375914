/*
 * Creates a new UserSession for the given Context on every call.
 */
package io.jaldafen.android.di;

import android.content.Context;

import session.UserSession;

public class UserRepositoryModule {

    public UserSession getUserRepository(Context context) {
        return new UserSession(context);
    }

}
