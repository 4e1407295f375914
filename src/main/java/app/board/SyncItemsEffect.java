/*
 * Coroutine effect that restores saved indices into stateItems and positions the pager from them.
 * When savedIndices is non-empty, its values are appended and, in wrap mode, the pager moves to
 * the position after the last saved index. When it is empty, stateItems is cleared and the pager
 * goes to 0. invoke builds a fresh instance through create and runs invokeSuspend at once.
 */
package app.board;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.MutableIntState;

import app.ui.util.AbstractDecoder;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SyncItemsEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $savedIndices;
    public final SnapshotStateList $stateItems;
    public final boolean $wrap;
    public final List $itemList;
    public final MutableIntState $pagerState;

    public SyncItemsEffect(List savedIndices, SnapshotStateList stateItems, boolean wrap, List itemList, MutableIntState pagerState, Continuation continuation) {
        super(2, continuation);
        this.$savedIndices = savedIndices;
        this.$stateItems = stateItems;
        this.$wrap = wrap;
        this.$itemList = itemList;
        this.$pagerState = pagerState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SyncItemsEffect(this.$savedIndices, this.$stateItems, this.$wrap, this.$itemList, this.$pagerState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        SyncItemsEffect syncItemsEffect = (SyncItemsEffect) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        syncItemsEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List savedIndices = this.$savedIndices;
        MutableIntState pagerState = this.$pagerState;
        SnapshotStateList stateItems = this.$stateItems;
        if (!savedIndices.isEmpty()) {
            // Appends without clearing, so entries already in stateItems stay ahead of the
            // restored ones.
            stateItems.addAll(savedIndices);
            // The list is non-empty here, so the result is null only when its last element is
            // itself null, and then the pager is left alone.
            Integer num = (Integer) CollectionsKt.lastOrNull(savedIndices);
            if (num != null) {
                int intValue = num.intValue();
                // Without wrap the pager keeps its current value.
                if (this.$wrap) {
                    // Move past the last saved index, starting over after the final item
                    if (intValue < AbstractDecoder.lastIndex(this.$itemList)) {
                        // With lastIndex(itemList) equal to 4, a last saved index of 2 gives 3,
                        // and a last saved index of 4 or more gives 0.
                        intValue++;
                    } else {
                        intValue = 0;
                    }
                    pagerState.setIntValue(intValue);
                }
            }
        } else {
            // An empty saved list resets both the list and the pager, regardless of wrap.
            stateItems.clear();
            pagerState.setIntValue(0);
        }
        return Unit.INSTANCE;
    }
}
