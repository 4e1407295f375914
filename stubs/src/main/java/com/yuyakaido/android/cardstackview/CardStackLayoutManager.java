// Stand-in for the card-stack-view library (com.yuyakaido.android:card-stack-view), which no
// registry serves: only what the app calls.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the adapter's cards out as a stack, the card at the top position in front and up to
 * visibleCount - 1 cards behind it. The top card can be dragged; let go past a quarter of the
 * stack's size it leaves, else it goes back. swipe() throws it out by the swipeAnimationSetting.
 * A card that leaves is reported by onCardDisappeared and then onCardSwiped, and the next card
 * becomes the top one. A full data change (notifyDataSetChanged) starts again at the first card.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private final CardStackListener listener;

    private final CardStackSetting setting = new CardStackSetting();

    private final float density;

    private int topPosition = 0;

    /** The top position last reported by onCardAppeared, -1 for none. */
    private int appearedPosition = -1;

    private float dragX;

    private float dragY;

    private boolean swiping;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public CardStackSetting getCardStackSetting() {
        return setting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        topPosition = 0;
        appearedPosition = -1;
        dragX = 0;
        dragY = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int last = Math.min(topPosition + setting.visibleCount, count) - 1;
        // The back cards are added first so that the top card is drawn over them.
        for (int position = last; position >= topPosition; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = 1f - 0.05f * depth;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(1f);
            if (depth == 0) {
                view.setTranslationX(dragX);
                view.setTranslationY(dragY);
                view.setRotation(rotation());
            } else {
                view.setTranslationX(0f);
                view.setTranslationY(setting.stackFrom == StackFrom.Top ? -8f * density * depth : 0f);
                view.setRotation(0f);
            }
        }
        View top = findViewByPosition(topPosition);
        if (top != null && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(top, topPosition);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return !swiping && topPosition < getItemCount();
    }

    @Override
    public boolean canScrollVertically() {
        return setting.canScrollVertical && !swiping && topPosition < getItemCount();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        dragX -= dx;
        drag();
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        dragY -= dy;
        drag();
        return dy;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || swiping || (dragX == 0f && dragY == 0f)) {
            return;
        }
        View top = findViewByPosition(topPosition);
        if (top == null) {
            dragX = 0f;
            dragY = 0f;
        } else if (ratio() >= 0.5f) {
            throwOut(top, dragDirection(), 200, null);
        } else {
            dragX = 0f;
            dragY = 0f;
            top.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(150).start();
            listener.onCardCanceled();
        }
    }

    void swipe() {
        View top = findViewByPosition(topPosition);
        if (top == null || swiping) {
            return;
        }
        SwipeAnimationSetting animation = setting.swipeAnimationSetting;
        throwOut(top, animation.direction, animation.duration, animation.interpolator);
    }

    private void drag() {
        View top = findViewByPosition(topPosition);
        if (top == null) {
            return;
        }
        top.setTranslationX(dragX);
        top.setTranslationY(dragY);
        top.setRotation(rotation());
        listener.onCardDragging(dragDirection(), ratio());
    }

    private void throwOut(View top, Direction direction, int duration, Interpolator interpolator) {
        swiping = true;
        float x = direction == Direction.Left ? -2f * getWidth() : direction == Direction.Right ? 2f * getWidth() : dragX;
        float y = direction == Direction.Top ? -2f * getHeight() : direction == Direction.Bottom ? 2f * getHeight() : dragY;
        top.animate().translationX(x).translationY(y).setDuration(duration).setInterpolator(interpolator)
                .withEndAction(() -> {
                    int position = topPosition;
                    listener.onCardDisappeared(top, position);
                    topPosition = position + 1;
                    dragX = 0f;
                    dragY = 0f;
                    swiping = false;
                    listener.onCardSwiped(direction);
                    requestLayout();
                })
                .start();
    }

    private Direction dragDirection() {
        if (Math.abs(dragX) >= Math.abs(dragY)) {
            return dragX < 0f ? Direction.Left : Direction.Right;
        }
        return dragY < 0f ? Direction.Top : Direction.Bottom;
    }

    /** How far the top card is dragged, 1 at half the stack's size. */
    private float ratio() {
        boolean sideways = Math.abs(dragX) >= Math.abs(dragY);
        float size = sideways ? getWidth() : getHeight();
        if (size <= 0f) {
            return 0f;
        }
        return Math.min((sideways ? Math.abs(dragX) : Math.abs(dragY)) / (size / 2f), 1f);
    }

    private float rotation() {
        return getWidth() > 0 ? 20f * dragX / getWidth() : 0f;
    }
}
