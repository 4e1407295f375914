/*
 * Touch listener that sends each event to one of three static interceptors, chosen by the kind
 * given at construction. It returns that interceptor's consumed flag unchanged.
 */
package app.popup.listeners;

import android.view.MotionEvent;
import android.view.View;

import app.layouts.popups.PopupManager;

import io.jaldafen.android.presentation.mvp.popup.view.PopUpActivity;
import io.jaldafen.android.presentation.mvp.popup.view.PopUpScreen;

public final class PopupTouchListener implements View.OnTouchListener {
    public final int kind;

    public PopupTouchListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Kind 0 goes to PopUpActivity's interceptor, kind 1 to PopUpScreen's, and every other
        // value to PopupManager. No target object is kept, because each interceptor is static.
        switch (this.kind) {
            case 0:
                return PopUpActivity.TouchInterceptor.interceptTouch(view, motionEvent);
            case 1:
                return PopUpScreen.TouchInterceptor.interceptTouch(view, motionEvent);
            default:
                return PopupManager.interceptTouch(view, motionEvent);
        }
    }
}
