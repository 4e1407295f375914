/*
 * A no-argument callback bound to one answers-list fragment, where kind picks the action: 0 calls
 * retryDownload, and any other value calls onDownloadFailed. invoke returns whatever that static
 * method returns.
 */
package app.callbacks5;

import app.fragments.perevodilka.PerevodilkaAnswersListFragment;

import kotlin.jvm.functions.Function0;

public final class AnswersListCallback implements Function0 {
	public final PerevodilkaAnswersListFragment fragment;
	public final int kind;

	public AnswersListCallback(PerevodilkaAnswersListFragment perevodilkaAnswersListFragment, int kind) {
		this.kind = kind;
		this.fragment = perevodilkaAnswersListFragment;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return PerevodilkaAnswersListFragment.retryDownload(this.fragment);
			default:
				return PerevodilkaAnswersListFragment.onDownloadFailed(this.fragment);
		}
	}
}
