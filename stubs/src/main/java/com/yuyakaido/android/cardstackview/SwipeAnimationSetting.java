// Stand-in for the card-stack-view library (com.yuyakaido.android:card-stack-view), which no
// registry serves: only what the app calls.
package com.yuyakaido.android.cardstackview;

import android.view.animation.Interpolator;

/** How CardStackView.swipe() throws the top card out: its direction, length in ms and easing. */
public class SwipeAnimationSetting {

    final Direction direction;

    final int duration;

    final Interpolator interpolator;

    public SwipeAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }
}
