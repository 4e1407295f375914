/*
 * Coroutine effect that restarts a pager session. It replaces the contents of items with the
 * result of shuffledList over source, sets visibleCount to 1 or to the size of source, sets
 * flagState to false and returns pagerState to 0. invoke creates a new instance bound to the
 * continuation, runs invokeSuspend at once and returns Unit.
 */
package app.board;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.ui.util.AbstractDecoder;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ResetPagerEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SnapshotStateList $items;
    public final List $source;
    public final boolean $singleItem;
    public final MutableIntState $visibleCount;
    public final MutableState $flagState;
    public final MutableIntState $pagerState;

    public ResetPagerEffect(SnapshotStateList items, List source, boolean singleItem, MutableIntState visibleCount, MutableState flagState, MutableIntState pagerState, Continuation continuation) {
        super(2, continuation);
        this.$items = items;
        this.$source = source;
        this.$singleItem = singleItem;
        this.$visibleCount = visibleCount;
        this.$flagState = flagState;
        this.$pagerState = pagerState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ResetPagerEffect(this.$items, this.$source, this.$singleItem, this.$visibleCount, this.$flagState, this.$pagerState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        ResetPagerEffect resetPagerEffect = (ResetPagerEffect) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        resetPagerEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int i;
        ResultKt.throwOnFailure(result);
        SnapshotStateList items = this.$items;
        // Clearing first means items holds only the shuffled source afterwards, with no entries
        // from a previous session.
        items.clear();
        List source = this.$source;
        items.addAll(AbstractDecoder.shuffledList(source));
        // With singleItem the count is 1 even when source is empty; otherwise it equals the source
        // size, so an empty source gives 0.
        if (this.$singleItem) {
            i = 1;
        } else {
            i = source.size();
        }
        this.$visibleCount.setIntValue(i);
        // State is reset only after the list is refilled, so pager position 0 refers to the first
        // item of the new order.
        this.$flagState.setValue(Boolean.FALSE);
        this.$pagerState.setIntValue(0);
        return Unit.INSTANCE;
    }
}
