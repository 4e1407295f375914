/*
 * Relays two web view events to ListActivity for one activity: a Boolean from an Rx stream goes to
 * zzm, and each scroll change goes to zzo with the view and its new and old offsets.
 */
package ui.actions;

import android.webkit.WebView;

import io.jaldafen.android.presentation.mvp.list_dialogs.view.ListActivity;
import io.jaldafen.android.presentation.mvp.web_view.ObservableWebView;
import io.reactivex.functions.Consumer;

public final class ListWebViewListener implements Consumer, ObservableWebView.cqa {
	public final ListActivity activity;

	public ListWebViewListener(ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Object obj) {
		ListActivity.zzm(activity, (Boolean) obj);
	}

	@Override
	public void onScrollChange(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		ListActivity.zzo(activity, v, scrollX, scrollY, oldScrollX, oldScrollY);
	}
}
