/*
 * Side lengths of the rating image, inactive and active, computed once through
 * AppTypography.scaled.
 */
package app.layouts.popups.plan;

import app.callbacks2.AppTypography;

public abstract class RatingLessonPopupKt {
    static final int ratingImageSideInactive = AppTypography.scaled(48);
    static final int ratingImageSideActive = AppTypography.scaled(54);
}
