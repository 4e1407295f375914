/*
 * Groups mutable card swipe settings and has no behaviour of its own. It holds the anchor, motion
 * spec, velocities, thresholds, auto-return flag, duration, interpolator, enabled flag, timer,
 * listener list and animator. Each field stays null, zero or false until a caller sets it.
 */
package ui.swipe;

import android.view.animation.LinearInterpolator;

import app.callbacks.SwipeAnimator;
import app.dispatch3.DispatchTimer;

import cardstack.SwipeAnchor;
import cardstack.SwipeMotion;

import java.util.List;

/**
 * Card swipe settings
 */
public final class SwipeConfig {

    public SwipeAnchor anchor;

    public SwipeMotion motionSpec;

    public float velocityX;

    public float velocityY;

    public float thresholdX;

    public float thresholdY;

    public boolean autoReturn;

    public int duration;

    public LinearInterpolator interpolator;

    public boolean enabled;

    public DispatchTimer timer;

    public List listeners;

    public SwipeAnimator animator;
}
