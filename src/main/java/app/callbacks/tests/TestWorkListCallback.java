/*
 * Receives an untyped value, casts it to List and gives it to a TestWorkFragment handler together
 * with the Question captured at construction. Variant 0 means options were loaded, and any other
 * value means answers were selected.
 */
package app.callbacks.tests;

import app.fragments.tests.TestWorkFragment;

import app.evsator.Question;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TestWorkListCallback implements Function1 {
    public final int variant;
    public final Question question;
    public final TestWorkFragment fragment;

    /**
     * Variant is the first argument, matching TestWorkActionCallback rather than the
     * fragment-first callbacks.
     */
    public TestWorkListCallback(int variant, TestWorkFragment fragment, Question question) {
        this.variant = variant;
        this.question = question;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                {
                    TestWorkFragment fragment = this.fragment;
                    List list = (List) value;
                    // The handlers take question before fragment, the reverse of the constructor's
                    // order. A value that is not a List throws ClassCastException here.
                    return TestWorkFragment.onOptionsLoaded(this.question, fragment, list);
                }
            default:
                {
                    TestWorkFragment fragment = this.fragment;
                    List list = (List) value;
                    return TestWorkFragment.onAnswersSelected(this.question, fragment, list);
                }
        }
    }
}
