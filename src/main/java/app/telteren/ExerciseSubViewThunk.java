/*
 * Wraps an ExerciseSubViewItem as a no-argument function. Invoking it runs one of the item's
 * static update methods and returns that method's result.
 */
package app.telteren;

import app.layouts.PERecyclerViewItems.telteRen.ExerciseSubViewItem;

import kotlin.jvm.functions.Function0;

public final class ExerciseSubViewThunk implements Function0 {
    /**
     * 0 runs invokeProgressUpdate; any other value, not only 1, runs invokeLikeUpdate.
     */
    public final int kind; // 0=progress,1=like

    public final ExerciseSubViewItem item;

    public ExerciseSubViewThunk(ExerciseSubViewItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ExerciseSubViewItem.invokeProgressUpdate(item);
            default: return ExerciseSubViewItem.invokeLikeUpdate(item);
        }
    }
}
