/*
 * Passes Firebase push traffic to CarrotSDK. An incoming message goes to it only when it
 * recognizes the message as its own, other messages are dropped, and every new FCM token is handed
 * to it.
 */
package app.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.jaldafen.android.core.main.CarrotSDK

class ZaldaRaMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (CarrotSDK.isCarrotPush(remoteMessage)) {
            CarrotSDK.sendFirebasePushNotification(remoteMessage, this)
        }

    }

    override fun onNewToken(token: String) {
        CarrotSDK.sendFcmToken(token)
    }

}
