/*
 * Declares callbacks for a card stack: swipe, drag with a float amount, cancel, appear, disappear
 * and rewind.
 */
package cardstack;

import android.view.View;

public interface CardSwipeListener {
    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * provider.
     */
    tokens.TokenProvider recyclePool = new tokens.TokenProvider(10);

    void onCardSwiped(CardState CardState);

    void onCardDragging(CardState CardState, float f);

    void onCardCanceled();

    void onCardAppeared(View view, int i);

    void onCardDisappeared(View view, int i);

    void onCardRewound();
}
