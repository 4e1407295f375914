/*
 * Binds a SnapshotStateList and a MutableIntState into a no-argument callback that calls
 * addPairItem, removePairItem or clearPairItems in PairContentKt.
 */
package app.callbacks3;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.MutableIntState;

import app.fragments.courses.teacher.work.screen.PairContentKt;

import kotlin.jvm.functions.Function0;

public final class SnapshotListFunction0 implements Function0 {
    // selects which callback body this instance runs
    public final int kind;
    public final SnapshotStateList items;
    public final MutableIntState state;

    public SnapshotListFunction0(SnapshotStateList snapshotStateList, MutableIntState state, int kind) {
        this.kind = kind;
        this.items = snapshotStateList;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each branch receives both captured objects together. Any kind other than 0 and 1 calls
        // clearPairItems, so only the add and remove kinds need exact values.
        switch (kind) {
            case 0:
                return PairContentKt.addPairItem(items, state);
            case 1:
                return PairContentKt.removePairItem(items, state);
            default:
                return PairContentKt.clearPairItems(items, state);
        }
    }
}
