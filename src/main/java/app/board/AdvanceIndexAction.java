/*
 * Click handler that records the chosen index in history and reports it through onIndexChange. In
 * wrap mode it then moves pagerState to the following position, looping back to 0 at the end of
 * items.
 */
package app.board;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.MutableIntState;

import app.ui.util.AbstractDecoder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AdvanceIndexAction implements Function0 {
    public final SnapshotStateList $history;
    public final int $index;
    public final Function1 $onIndexChange;
    public final boolean $wrap;
    public final List $items;
    public final MutableIntState $pagerState;

    public AdvanceIndexAction(SnapshotStateList history, int index, Function1 onIndexChange, boolean wrap, List items, MutableIntState pagerState) {
        this.$history = history;
        this.$index = index;
        this.$onIndexChange = onIndexChange;
        this.$wrap = wrap;
        this.$items = items;
        this.$pagerState = pagerState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int intValue = this.$index;
        // History and the callback both receive the chosen index before it is changed to the next
        // position.
        this.$history.add(Integer.valueOf(intValue));
        this.$onIndexChange.invoke(Integer.valueOf(intValue));
        if (this.$wrap) {
            // An index at or past lastIndex(items) sends the pager to 0, otherwise to index + 1.
            // If lastIndex is 3, index 1 gives 2 and index 3 gives 0. Without wrap the pager state
            // is not touched.
            if (intValue >= AbstractDecoder.lastIndex(this.$items)) {
                intValue = 0;
            } else {
                intValue++;
            }
            this.$pagerState.setIntValue(intValue);
        }
        return Unit.INSTANCE;
    }
}
