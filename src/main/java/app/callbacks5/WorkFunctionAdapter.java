/*
 * A one-argument callback for the work fragment, where kind sets both the handler and the cast.
 * Kind 0 expects an HtmlTextItem for onPerevodilkaLoaded, 1 a Boolean for onAnswerChecked, and any
 * other kind a String for onPictureDownloaded. An argument of another type throws
 * ClassCastException, and a null for kind 1 throws when unboxed.
 */
package app.callbacks5;

import app.evsator.HtmlTextItem;

import app.fragments.perevodilka.PerevodilkaWorkFragment;

import kotlin.jvm.functions.Function1;

public final class WorkFunctionAdapter implements Function1 {
	public final PerevodilkaWorkFragment fragment;
	public final int kind;

	public WorkFunctionAdapter(PerevodilkaWorkFragment perevodilkaWorkFragment, int kind) {
		this.kind = kind;
		this.fragment = perevodilkaWorkFragment;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object p0) {
		switch (this.kind) {
			case 0:
				return PerevodilkaWorkFragment.onPerevodilkaLoaded(this.fragment, (HtmlTextItem) p0);
			case 1:
				return PerevodilkaWorkFragment.onAnswerChecked(this.fragment, ((Boolean) p0).booleanValue());
			default:
				return PerevodilkaWorkFragment.onPictureDownloaded(this.fragment, (String) p0);
		}
	}
}
