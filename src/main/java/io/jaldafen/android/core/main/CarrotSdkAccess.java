/*
 * Static gateway that hands out the shared component held in CarrotSDK.libComponent and the
 * CarrotService it provides.
 */
package io.jaldafen.android.core.main;

import io.jaldafen.android.data.service.CarrotService;
import io.jaldafen.android.di.SdkLibComponent;

public abstract class CarrotSdkAccess {

    public static CarrotService getService() {
        return CarrotSDK.libComponent.getCarrotService();
    }

    public static SdkLibComponent getLibComponent() {
        return CarrotSDK.libComponent;
    }
}
