/*
 * Coroutine body that turns each row of rows into a composable lambda and appends it to
 * composables in row order. Each BigTextContentLambda gets the row's position, the row cast to
 * PairBoardRow, and the same shared items list, callbacks, wrap flag, full row list, pager state
 * and flag state. As a result, every generated item reads and writes one common set of state.
 * invoke builds a fresh instance through create, runs invokeSuspend directly with Unit and returns
 * Unit.
 */
package app.board;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.callbacks3.BigTextContentLambda;
import kotlin.jvm.functions.Function2;
import app.ui.util.AbstractDecoder;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class BuildItemsEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $rows;
    public final SnapshotStateList $composables;
    public final SnapshotStateList $items;
    public final Function1 $itemKey;
    public final Function1 $itemContent;
    public final boolean $wrap;
    public final MutableIntState $pagerState;
    public final MutableState $flagState;

    public BuildItemsEffect(List rows, SnapshotStateList composables, SnapshotStateList items, Function1 itemKey, Function1 itemContent, boolean wrap, MutableIntState pagerState, MutableState flagState, Continuation continuation) {
        // Arity 2 matches the scope and continuation arguments taken by invoke.
        super(2, continuation);
        this.$rows = rows;
        this.$composables = composables;
        this.$items = items;
        this.$itemKey = itemKey;
        this.$itemContent = itemContent;
        this.$wrap = wrap;
        this.$pagerState = pagerState;
        this.$flagState = flagState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Copies every captured value into a new instance bound to the given continuation; the
        // value argument is not used.
        return new BuildItemsEffect(this.$rows, this.$composables, this.$items, this.$itemKey, this.$itemContent, this.$wrap, this.$pagerState, this.$flagState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        BuildItemsEffect buildItemsEffect = (BuildItemsEffect) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        buildItemsEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any item is built.
        ResultKt.throwOnFailure(result);
        List rows = this.$rows;
        Iterator it = rows.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = i + 1;
            // Guards against the int position wrapping past Integer.MAX_VALUE into negatives; the
            // throw null ends the branch if throwIndexOverflow returns.
            if (i < 0) {
                AbstractDecoder.throwIndexOverflow();
                throw null;
            }
            // The position i is the zero-based order of the row, so the third row gets i = 2.
            // composableLambdaInstance is given a fixed key and tracked set to true. Nothing here
            // clears composables, so each run appends after whatever is already there.
            this.$composables.add(androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1925623338, true, new BigTextContentLambda(i, this.$items, (PairBoardRow) next, this.$itemKey, this.$itemContent, this.$wrap, rows, this.$pagerState, this.$flagState)));
            i = nextIndex;
        }
        return Unit.INSTANCE;
    }
}
