// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.application;

import io.jaldafen.android.core.main.CarrotSdkAccess;
import io.jaldafen.android.data.db.CarrotSdkDB;

/**
 * The chat SDK's entry to its local database, which the SDK's component holds (as
 * CarrotSdkAccess.getLibComponent().getSdkDataBase()).
 */
public final class SdkApplication {
    private static final SdkApplication instance = new SdkApplication();

    private SdkApplication() {
    }

    public static SdkApplication getInstance() {
        return instance;
    }

    public CarrotSdkDB getDatabase() {
        return CarrotSdkAccess.getLibComponent().getSdkDataBase();
    }
}
