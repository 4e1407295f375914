// Stand-in for the card-stack-view library (com.yuyakaido.android:card-stack-view), which no
// registry serves: only what the app calls.
package com.yuyakaido.android.cardstackview;

/** The side a card leaves the stack to. */
public enum Direction {
    Left,
    Right,
    Top,
    Bottom
}
