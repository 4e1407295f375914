/*
 * When the Application is created, sets up the CarrotSDK with a key and an app id, then sets its
 * notification icon and the parent activity class name.
 */
package app;

import android.app.Application;

import com.puzzleenglish.main.R;

import io.jaldafen.android.core.main.CarrotSDK;

public final class PEApplication extends Application {
    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        CarrotSDK.setup(this, "YOUR_CARROT_API_KEY", "YOUR_CARROT_APP_ID");
        CarrotSDK.setNotificationIcon(R.mipmap.white_push);
        CarrotSDK.setParentActivityClassName("app.MainActivity");
    }
}
