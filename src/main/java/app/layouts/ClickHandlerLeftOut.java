package app.layouts;

import kotlin.jvm.functions.Function1;

/**
 * Branches of ClickHandler that no app code creates (the tree creates kinds 0, 3 and 5 only:
 * PromoBannerView, PhraseMasterLayout, SentenceView; CrosswordCellView sets its own tap listener);
 * kind 2 reads a cell lock flag that UiCellData does not hold. Kept aside, not built: see README.
 */
final class ClickHandlerLeftOut {
    public final int kind;
    public final Object target;

    ClickHandlerLeftOut(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void leftOutKinds() {
        switch (kind) {
            case 2: {
                CrosswordCellView cell = (CrosswordCellView) target;
                // Locked cells ignore taps.
                if (!cell.cellData.locked) {
                    Function1 cb = cell.tapCallback;
                    if (cb != null) cb.invoke(cell);
                }
                return;
            }
        }
    }
}
