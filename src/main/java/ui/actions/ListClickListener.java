/*
 * Forwards a click to ListActivity with the stored activity and clicked view: kind 0 calls zzq,
 * every other kind zzh.
 */
package ui.actions;

import android.view.View;

import io.jaldafen.android.presentation.mvp.list_dialogs.view.ListActivity;

public final class ListClickListener implements View.OnClickListener {
	public final int kind;
	public final ListActivity activity;

	public ListClickListener(ListActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
		case 0:
			ListActivity.zzq(activity, view);
			break;
		default:
			ListActivity.zzh(activity, view);
		}
	}
}
