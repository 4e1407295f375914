/*
 * A Runnable bound to one work fragment, where kind picks the scroll step: 0 runs scrollToEnd, 1
 * scrollToTop, and any other value scrollToBottomAfterHint. Each run repeats the same step, so one
 * instance can be posted more than once.
 */
package app.callbacks5;

import app.fragments.perevodilka.PerevodilkaWorkFragment;

public final class WorkRunnable implements Runnable {
	public final PerevodilkaWorkFragment fragment;
	public final int kind;

	public WorkRunnable(PerevodilkaWorkFragment perevodilkaWorkFragment, int kind) {
		this.kind = kind;
		this.fragment = perevodilkaWorkFragment;
	}

	@Override // java.lang.Runnable
	public final void run() {
		switch (this.kind) {
			case 0:
				PerevodilkaWorkFragment.scrollToEnd(this.fragment);
				return;
			case 1:
				PerevodilkaWorkFragment.scrollToTop(this.fragment);
				return;
			default:
				PerevodilkaWorkFragment.scrollToBottomAfterHint(this.fragment);
				return;
		}
	}
}
