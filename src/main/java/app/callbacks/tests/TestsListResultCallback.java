/*
 * A Function1 adapter that casts an incoming value to List and passes it, with the stored
 * fragment, to TestsListFragment's handler for available tests (variant 0) or finished tests (any
 * other value).
 */
package app.callbacks.tests;

import app.fragments.tests.TestsListFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TestsListResultCallback implements Function1 {
    public final int variant;
    public final TestsListFragment fragment;

    public TestsListResultCallback(TestsListFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                // A value that is not a List throws ClassCastException before any handler runs.
                return TestsListFragment.onTestsLoaded(this.fragment, (List) value);
            default:
                return TestsListFragment.onFinishedTestsLoaded(this.fragment, (List) value);
        }
    }
}
