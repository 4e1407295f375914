/*
 * One-argument Kotlin function that unboxes a Boolean and hands it to a dictionary element item's
 * edit-toggle method for kind 0 or to its checkbox callback for any other kind.
 */
package app.quiz;

import app.layouts.PERecyclerViewItems.DictionaryElementViewItem;

public final class DictionaryElementToggleFunction
        implements kotlin.jvm.functions.Function1 {

    public final int kind;
    public final DictionaryElementViewItem item;

    public DictionaryElementToggleFunction(DictionaryElementViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke(Object value) {
        boolean state;
        int k = this.kind;
        // Unboxing throws NullPointerException on null and ClassCastException on a non-Boolean.
        state = (Boolean) value;

        switch (k) {
            case 0:
                return DictionaryElementViewItem.forwardEditToggle(item, state);
            default:
                return DictionaryElementViewItem.forwardCheckBoxCallback(item, state);
        }
    }
}
