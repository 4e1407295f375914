/*
 * Zero-argument callback tied to one MainActivity, with kind choosing the job. Kind 0 may switch
 * the activity to logged-out content, and any other value builds the weak self reference behind
 * activityRef.
 */
package app.billing;

import app.MainActivity;
import app.ui.util.AbstractDecoder;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainActivityCallback implements Function0 {
   public final int kind;
   public final MainActivity activity;

   public MainActivityCallback(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      MainActivity activity = this.activity;
      switch (kind) {
         case 0:
            // Refresh the session while the activity is still alive and logged in
            if (((WeakReference) activity.activityRef.getValue()).get() != null
                  && !AbstractDecoder.getConfig().getUserInfo().isRegistered()
                  && activity.getLoginState() == LoginState.LOGGED_IN) {
               // Runs only when the reference still resolves, the user info is not registered and
               // the login state is LOGGED_IN. false is passed to showLoggedOutContent.
               activity.showLoggedOutContent(false);
            }
            return Unit.INSTANCE;
         default:
            // Initializer for the activity's lazy weak self reference
            return new WeakReference<>(activity);
      }
   }
}
