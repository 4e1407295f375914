/*
 * Deferred call on an ExerciseViewItem: invoke() returns onProgressChanged's result when kind is 0
 * and onLikeChanged's result otherwise, so kind 0 here means progress.
 */
package app.actions;

import app.layouts.PERecyclerViewItems.mainCatalog.ExerciseViewItem;

import kotlin.jvm.functions.Function0;

public final class ExerciseViewItemAction implements Function0 {
    public final int kind;
    public final ExerciseViewItem item;

    public ExerciseViewItemAction(ExerciseViewItem exerciseViewItem, int kind) {
        this.kind = kind;
        this.item = exerciseViewItem;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind != 0) {
            return ExerciseViewItem.onLikeChanged(this.item);
        }
        return ExerciseViewItem.onProgressChanged(this.item);
    }
}
