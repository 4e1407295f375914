// Stand-in for the card-stack-view library (com.yuyakaido.android:card-stack-view), which no
// registry serves: only what the app calls.
package com.yuyakaido.android.cardstackview;

import android.view.animation.AccelerateInterpolator;

/** The settings of a CardStackLayoutManager; the app sets them before the stack is laid out. */
public class CardStackSetting {

    public StackFrom stackFrom = StackFrom.None;

    /** How many cards are drawn, the top card included. */
    public int visibleCount = 3;

    /** Whether the top card can be dragged up and down as well as sideways. */
    public boolean canScrollVertical = true;

    public SwipeAnimationSetting swipeAnimationSetting =
            new SwipeAnimationSetting(Direction.Right, 200, new AccelerateInterpolator());
}
