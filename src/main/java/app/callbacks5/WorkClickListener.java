/*
 * A click listener bound to one work fragment, where kind picks the static handler that receives
 * the clicked view. Kind 0 goes to onSendButtonClick, 1 to openAnswersFromButton, and any other
 * value to clearEditFocus.
 */
package app.callbacks5;

import android.view.View;

import app.fragments.perevodilka.PerevodilkaWorkFragment;

public final class WorkClickListener implements View.OnClickListener {
	public final PerevodilkaWorkFragment fragment;
	public final int kind;

	public WorkClickListener(PerevodilkaWorkFragment perevodilkaWorkFragment, int kind) {
		this.kind = kind;
		this.fragment = perevodilkaWorkFragment;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View v) {
		switch (this.kind) {
			case 0:
				PerevodilkaWorkFragment.onSendButtonClick(this.fragment, v);
				return;
			case 1:
				PerevodilkaWorkFragment.openAnswersFromButton(this.fragment, v);
				return;
			default:
				PerevodilkaWorkFragment.clearEditFocus(this.fragment, v);
				return;
		}
	}
}
