package app.layouts;

import android.view.View;

public final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final SessionState rowView;
    /**
     * The constructor does not set this, so it stays null until a caller assigns it.
     */
    public View contentView;

    public ItemViewHolder(SessionState v) {
        super(v);
        rowView = v;
    }
}
