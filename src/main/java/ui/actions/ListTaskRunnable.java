/*
 * Runs one ListActivity action on the stored activity when executed: kind 0 calls zzk, any other
 * kind zzn, with no further arguments.
 */
package ui.actions;

import io.jaldafen.android.presentation.mvp.list_dialogs.view.ListActivity;

public final class ListTaskRunnable implements Runnable {
	public final int kind;
	public final ListActivity activity;

	public ListTaskRunnable(ListActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (kind) {
		  case 0: ListActivity.zzk(activity); break;
		  default: ListActivity.zzn(activity);
		}
	}
}
