/*
 * Lottie loading spinner for the registered activity: a new view id, endless looping, z of 100 to
 * draw above siblings, a 100-by-100 scaled size, transparent background and the
 * animations/loader.json asset.
 */
package app.layouts;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import app.billing.AppActions;
import app.callbacks2.AppTypography;

public final class LoaderAnimationView extends LottieAnimationView {
    public LoaderAnimationView() {
        super(AppActions.activity);
        this.setId(View.generateViewId());
        this.setRepeatCount(-1);
        this.setZ(100.0f);
        this.setLayoutParams(new ViewGroup.LayoutParams(AppTypography.scaled(100), AppTypography.scaled(100)));
        this.setBackgroundColor(0);
        this.setAnimation("animations/loader.json");
    }
}
