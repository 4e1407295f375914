/*
 * Reads the SdkExtensions extension version for identifier 31 through a shared instance.
 */
package app.sdk;

import android.os.ext.SdkExtensions;

public final class Extension31Version {
    public static final Extension31Version instance = new Extension31Version();

    public final int getVersion() {
        return SdkExtensions.getExtensionVersion(31);
    }
}
