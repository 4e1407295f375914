/*
 * A one-argument Function1 adapter: the incoming untyped value is cast and delivered, together
 * with the stored fragment, to the TestCommonFinishedFragment handler chosen by variant.
 */
package app.callbacks.tests;

import app.fragments.tests.TestCommonFinishedFragment;

import java.util.List;

import kotlin.Pair;

import kotlin.jvm.functions.Function1;

public final class TestCommonFinishedResultCallback implements Function1 {
    public final int variant;
    public final TestCommonFinishedFragment fragment;

    public TestCommonFinishedResultCallback(TestCommonFinishedFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        // The cast must match the variant. A List sent to variant 0 throws ClassCastException,
        // while null passes any cast and reaches the handler as null.
        switch (this.variant) {
            case 0:
                return TestCommonFinishedFragment.onResultLoaded(this.fragment, (Pair) value);
            case 1:
                return TestCommonFinishedFragment.onAnswersLoaded(this.fragment, (List) value);
            default:
                return TestCommonFinishedFragment.onMessageReceived(this.fragment, (String) value);
        }
    }
}
