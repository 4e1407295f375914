// Stand-in for the card-stack-view library (com.yuyakaido.android:card-stack-view), which no
// registry serves: only what the app calls.
package com.yuyakaido.android.cardstackview;

import android.view.View;

/** Events of a card stack; position is the card's adapter position. */
public interface CardStackListener {

    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
