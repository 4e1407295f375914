/*
 * Declares the single method that reports a swipe's direction as a CardState.
 */
package ui.swipe;

import cardstack.CardState;

public interface SwipeDirectionProvider {

    CardState direction();
}
