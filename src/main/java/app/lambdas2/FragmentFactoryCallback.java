/*
 * A Kotlin Function0 that always returns Unit.INSTANCE, whatever its selector holds; the selector
 * decides only whether TrashItem.NO_ID is read first.
 */
package app.lambdas2;

import app.buttons.TrashItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FragmentFactoryCallback implements Function0 {
    // Only selector 19 is created (TrashItem); the others stand in FragmentFactoryCallbackLeftOut.java.
    public final int selector;

    public FragmentFactoryCallback(int selector) {
        this.selector = selector;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.selector;
        // Unit is fetched once, so both branches return the same singleton.
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 19:
                int noId = TrashItem.NO_ID;
                return unit;
            default:
                return unit;
        }
    }
}
