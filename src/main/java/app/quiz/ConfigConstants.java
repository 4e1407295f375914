/*
 * Computes one integer at class load: 42 on a tablet, otherwise 24, passed through
 * AppTypography.scaled.
 */
package app.quiz;

import app.billing.AppConstants;
import app.callbacks2.AppTypography;

public abstract class ConfigConstants {

    public static final int configValue;

    static {
        String name = AppConstants.INSTANCE.getDEVICE_NAME();
        configValue = AppTypography.scaled(
            AppConstants.IS_TABLET ? 42 : 24
        );
    }
}
