/*
 * Push messaging service that passes each incoming message's data map to the library's
 * notification helper. New tokens are ignored.
 */
package io.jaldafen.android.presentation.mvp.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.jaldafen.android.core.main.CarrotSdkAccess;
import io.jaldafen.android.di.SdkLibComponent;

public class SdkFirebaseMessagingService extends FirebaseMessagingService {

  @Override public void onNewToken(String s) {
  }

  @Override public void onMessageReceived(RemoteMessage message) {
    SdkLibComponent comp = CarrotSdkAccess.getLibComponent();
    // With no library component available, the message is dropped without posting anything.
    if (comp != null) {
      comp.getNotificationHelper().postNotification(message.getData());
    }
  }
}
