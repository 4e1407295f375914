package app.board;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableIntState;

import app.ui.util.AbstractDecoder;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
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

    public SyncItemsEffect(List list, SnapshotStateList list2, boolean z, List list4, MutableIntState zzbgVar, Continuation continuation) {
        super(2, continuation);
        this.$savedIndices = list;
        this.$stateItems = list2;
        this.$wrap = z;
        this.$itemList = list4;
        this.$pagerState = zzbgVar;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SyncItemsEffect(this.$savedIndices, this.$stateItems, this.$wrap, this.$itemList, this.$pagerState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy bound to the given continuation straight away; it never suspends, so
        // invoke always returns Unit.
        SyncItemsEffect syncItemsEffect = (SyncItemsEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        syncItemsEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        List list = this.$savedIndices;
        boolean isEmpty = list.isEmpty();
        MutableIntState zzbgVar = this.$pagerState;
        SnapshotStateList list2 = this.$stateItems;
        if (!isEmpty) {
            // Saved indices are appended to the existing state items, not swapped in for them.
            list2.addAll(list);
            Integer num = (Integer) CollectionsKt.lastOrNull(list);
            if (num != null) {
                int intValue = num.intValue();
                // Without wrap, the page is left where it is.
                if (this.$wrap) {
                    // Move past the last saved index, starting over after the final item
                    if (intValue < AbstractDecoder.lastIndex(this.$itemList)) {
                        intValue++;
                    } else {
                        intValue = 0;
                    }
                    ((MutableIntState) zzbgVar).setIntValue(intValue);
                }
            }
        } else {
            // An empty saved list clears the state and returns to page 0, with or without wrap.
            list2.clear();
            ((MutableIntState) zzbgVar).setIntValue(0);
        }
        return Unit.INSTANCE;
    }
}
