/*
 * Groups five Compose snapshot states: two booleans starting false, two FloatPairValues boxed from
 * 0L, and an error value starting null. Each uses structural equality, so setting an equal value
 * does not count as a change.
 */
package app.board;

import geometry.FloatPairValues;

public final class StateHolder {
    public final androidx.compose.runtime.MutableState enabledState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    public final androidx.compose.runtime.MutableState offsetState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(FloatPairValues.box(0L), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    /**
     * ResetAction restores dragState, enabledState and visibleState to these initial values;
     * offsetState and errorState are left alone.
     */
    public final androidx.compose.runtime.MutableState dragState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(FloatPairValues.box(0L), androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    public final androidx.compose.runtime.MutableState errorState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    public final androidx.compose.runtime.MutableState visibleState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());


}
