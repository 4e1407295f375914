/*
 * Adapts ProductsFragment callbacks to the Android click listener interface, forwarding the
 * fragment, the FeedbackItem stored at construction and the clicked view.
 */
package app.dispatch4;

import android.view.View;

import app.fragments.ProductsFragment;

import items.FeedbackItem;

// Forwards the click to the fragment callback selected by id.
public final class ProductsClickListener implements View.OnClickListener {
    public final int id;
    public final ProductsFragment fragment;
    public final FeedbackItem item;

    /**
     * The id comes last here; 0 selects the card click and every other value selects the item
     * click.
     */
    public ProductsClickListener(ProductsFragment productsFragment, FeedbackItem feedbackItem, int i) {
        this.id = i;
        this.fragment = productsFragment;
        this.item = feedbackItem;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                ProductsFragment.onCardClick$lambda1(this.fragment, this.item, view);
                return;
            default:
                ProductsFragment.onItemClick$lambda3(this.fragment, this.item, view);
                return;
        }
    }
}
