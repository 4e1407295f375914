/*
 * A Function1 adapter that either delivers a TestResult to the fragment or hands it a
 * ConstraintSet to change its layout, depending on the fixed variant. invoke returns the handler's
 * result.
 */
package app.callbacks.tests;

import androidx.constraintlayout.widget.ConstraintSet;

import app.fragments.tests.TestWorkFragment;

import app.evsator.TestResult;

import kotlin.jvm.functions.Function1;

/**
 * Variant 0 expects a TestResult. Other variants expect ConstraintSet: 1 applies collapsed constraints, the
 * rest expanded.
 */
public final class TestWorkResultCallback implements Function1 {
    public final int variant;
    public final TestWorkFragment fragment;

    public TestWorkResultCallback(TestWorkFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        // The cast follows the variant, so passing a ConstraintSet to variant 0, or a TestResult
        // to variant 2, throws ClassCastException. A null value reaches either handler unchanged.
        switch (this.variant) {
            case 0:
                return TestWorkFragment.onTestResult(this.fragment, (TestResult) value);
            case 1:
                return TestWorkFragment.applyCollapsedConstraints(this.fragment, (ConstraintSet) value);
            default:
                return TestWorkFragment.applyExpandedConstraints(this.fragment, (ConstraintSet) value);
        }
    }
}
