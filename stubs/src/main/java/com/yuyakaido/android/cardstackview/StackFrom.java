// Stand-in for the card-stack-view library (com.yuyakaido.android:card-stack-view), which no
// registry serves: only what the app calls.
package com.yuyakaido.android.cardstackview;

/** The edge the cards behind the top card peek out at; None stacks them straight behind. */
public enum StackFrom {
    None,
    Top
}
