package app.board;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

import app.ui.util.AbstractDecoder;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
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

    public ResetPagerEffect(SnapshotStateList snapshotStateList, List list, boolean z, MutableIntState zzbgVar, MutableState flagState, MutableIntState zzbgVar2, Continuation continuation) {
        super(2, continuation);
        this.$items = snapshotStateList;
        this.$source = list;
        this.$singleItem = z;
        this.$visibleCount = zzbgVar;
        this.$flagState = flagState;
        this.$pagerState = zzbgVar2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetPagerEffect(this.$items, this.$source, this.$singleItem, this.$visibleCount, this.$flagState, this.$pagerState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy bound to the given continuation straight away; it never suspends, so
        // invoke always returns Unit.
        ResetPagerEffect resetPagerEffect = (ResetPagerEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resetPagerEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        SnapshotStateList snapshotStateList = this.$items;
        // Items are cleared first, so the shuffled copy replaces them instead of being added on.
        snapshotStateList.clear();
        List list = this.$source;
        snapshotStateList.addAll(AbstractDecoder.shuffledList(list));
        MutableIntState zzbgVar = this.$visibleCount;
        // One item is visible in single mode; otherwise the visible count is the full source size.
        if (this.$singleItem) {
            i = 1;
        } else {
            i = list.size();
        }
        ((MutableIntState) zzbgVar).setIntValue(i);
        // The flag is reset and the pager goes back to page 0 after the items and the count are in
        // place.
        this.$flagState.setValue(Boolean.FALSE);
        ((MutableIntState) this.$pagerState).setIntValue(0);
        return Unit.INSTANCE;
    }
}
