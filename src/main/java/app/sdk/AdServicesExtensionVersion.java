/*
 * Reads the SdkExtensions extension version for identifier 1_000_000 through a shared instance.
 */
package app.sdk;

import android.os.ext.SdkExtensions;

public final class AdServicesExtensionVersion {
    public static final AdServicesExtensionVersion instance = new AdServicesExtensionVersion();

    public final int getVersion() {
        return SdkExtensions.getExtensionVersion(1_000_000);
    }
}
