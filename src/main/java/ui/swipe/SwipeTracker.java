package ui.swipe;

import cardstack.CardState;

/**
 * The Gesture Analyzer class looks at the information provided by the [SwipeGesture] and ships the [CardState].
 */
public final class SwipeTracker {

    public int pointerId;

    public int phase;

    /**
     * Current X-axis value
     */
    public int deltaX;

    /**
     * Current Y-axis value
     */
    public int deltaY;

    public float velocity;

    /**
     * Card width
     */
    public int width;

    /**
     * Card height
     */
    public int height;

    public SwipeGesture gestureListener;

    /**
     * Returns the current swipe progress as a ratio (0 to 1).
     */
    public final float getProgress() {
        // The larger axis decides which card dimension is used; a tie counts as horizontal.
        int absX = (int) Math.abs((double) deltaX);
        int absY = (int) Math.abs((double) deltaY);
        float distance;
        int size;
        if (absX < absY) {
            distance = absY;
            size = height;
        } else {
            distance = absX;
            size = width;
        }
        // Progress reaches 1 at half the card size. For example, deltaX -150 and width 600 give
        // 150 / 300 = 0.5; values past half are clamped to 1.
        return (float) Math.min(distance / (size / 2.0F), 1.0);
    }

    /**
     * Returns the direction of the current swipe.
     */
    public final CardState getDirection() {
        // On a tie, including no movement at all, this picks the vertical branch, so zero deltas
        // give Bottom.
        return Math.abs((double) deltaY) < Math.abs((double) deltaX) ? (deltaX < 0.0F ? CardState.Left : CardState.Right) : (deltaY < 0.0F ? CardState.Top : CardState.Bottom);
    }
}
