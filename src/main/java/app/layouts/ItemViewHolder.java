/*
 * RecyclerView holder that keeps its row view typed as LineContainerLayout, plus a settable
 * content view.
 */
package app.layouts;

import android.view.View;

public final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final LineContainerLayout rowView;
    public View contentView;

    public ItemViewHolder(LineContainerLayout v) {
        super(v);
        rowView = v;
    }
}
