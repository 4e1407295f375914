/*
 * Defers one ListActivity call with the stored activity and text: kinds 0, 1 and 2 call zzp, zzl
 * and zzf, any other kind zzi.
 */
package ui.actions;

import io.jaldafen.android.presentation.mvp.list_dialogs.view.ListActivity;

public final class ListActivityRunnable implements Runnable {
	public final int kind;
	public final ListActivity activity;
	public final String text;

	public ListActivityRunnable(ListActivity activity, String text, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			ListActivity.zzp(activity, text);
			break;
		case 1:
			ListActivity.zzl(activity, text);
			break;
		case 2:
			ListActivity.zzf(activity, text);
			break;
		default:
			ListActivity.zzi(activity, text);
		}
	}
}
