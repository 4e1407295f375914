/*
 * A no-argument callback bound to one answers pager fragment. Kind 0 calls
 * createCorrectAnswersFragment and any other kind calls createLatestAnswersFragment. invoke
 * returns the object that method produces, so the caller receives the page it asked for.
 */
package app.callbacks5;

import app.fragments.perevodilka.PerevodilkaAnswersViewPagerFragment;

import kotlin.jvm.functions.Function0;

public final class AnswersPagerCallback implements Function0 {
	public final PerevodilkaAnswersViewPagerFragment fragment;
	public final int kind;

	public AnswersPagerCallback(PerevodilkaAnswersViewPagerFragment perevodilkaAnswersViewPagerFragment, int kind) {
		this.kind = kind;
		this.fragment = perevodilkaAnswersViewPagerFragment;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return PerevodilkaAnswersViewPagerFragment.createCorrectAnswersFragment(this.fragment);
			default:
				return PerevodilkaAnswersViewPagerFragment.createLatestAnswersFragment(this.fragment);
		}
	}
}
