/*
 * A no-argument callback bound to one work fragment, where kinds 0 to 5 each name one static
 * handler, from showConnectionError through refreshEditText. invoke returns whatever that handler
 * returns. Because the default branch takes every other value, a kind below 0 or above 5 runs
 * onEditTextChanged rather than failing.
 */
package app.callbacks5;

import app.fragments.perevodilka.PerevodilkaWorkFragment;

import kotlin.jvm.functions.Function0;

public final class WorkSupplier implements Function0 {
	public final PerevodilkaWorkFragment fragment;
	public final int kind;

	public WorkSupplier(PerevodilkaWorkFragment perevodilkaWorkFragment, int kind) {
		this.kind = kind;
		this.fragment = perevodilkaWorkFragment;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return PerevodilkaWorkFragment.showConnectionError(this.fragment);
			case 1:
				return PerevodilkaWorkFragment.showResultScreen(this.fragment);
			case 2:
				return PerevodilkaWorkFragment.onPerevodilkaLoadFailed(this.fragment);
			case 3:
				return PerevodilkaWorkFragment.retryDownload(this.fragment);
			case 4:
				return PerevodilkaWorkFragment.resetEditError(this.fragment);
			case 5:
				return PerevodilkaWorkFragment.refreshEditText(this.fragment);
			default:
				return PerevodilkaWorkFragment.onEditTextChanged(this.fragment);
		}
	}
}
