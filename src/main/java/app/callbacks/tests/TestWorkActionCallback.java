/*
 * Binds a TestWorkFragment to one Question so that a later no-argument call can report that
 * question as answered, skipped, hinted or shown. The variant chosen at construction decides which
 * static handler receives the fragment and question.
 */
package app.callbacks.tests;

import app.fragments.tests.TestWorkFragment;

import app.evsator.Question;

import kotlin.jvm.functions.Function0;

public final class TestWorkActionCallback implements Function0 {
    public final int variant;
    public final TestWorkFragment fragment;
    public final Question question;

    /**
     * Unlike the fragment-first callbacks, variant comes first here. The question reference is
     * stored as given, so the handler sees the object as it is at invoke time.
     */
    public TestWorkActionCallback(int variant, TestWorkFragment fragment, Question question) {
        this.variant = variant;
        this.fragment = fragment;
        this.question = question;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TestWorkFragment.onQuestionAnswered(this.fragment, this.question);
            case 1:
                return TestWorkFragment.onQuestionSkipped(this.fragment, this.question);
            case 2:
                return TestWorkFragment.onQuestionHint(this.fragment, this.question);
            default:
                return TestWorkFragment.onQuestionShown(this.fragment, this.question);
        }
    }
}
