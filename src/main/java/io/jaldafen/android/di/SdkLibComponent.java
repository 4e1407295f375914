/*
 * Contract of the SDK object graph: five getters for shared objects, plus inject, whose shown
 * implementation fills a CarrotService created elsewhere with a user session and Gson.
 */
package io.jaldafen.android.di;

import android.content.Context;

import io.jaldafen.android.data.db.CarrotSdkDB;
import io.jaldafen.android.data.service.CarrotService;
import io.jaldafen.android.presentation.mvp.notifications.NotificationHelper;

import session.UserSession;

public interface SdkLibComponent {
    Context getContextSdk();

    UserSession getUserRepository();

    CarrotSdkDB getSdkDataBase();

    NotificationHelper getNotificationHelper();

    CarrotService getCarrotService();

    void inject(CarrotService carrotService);
}
