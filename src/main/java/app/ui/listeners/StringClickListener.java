/*
 * Handles a view click by passing the clicked view and a captured string to one of four static
 * handlers chosen by kind. Kinds 0 and 1 call openVideoUrl and openMaterialsUrl on
 * LessonMaxiLayout, kind 2 calls PhoneNumberRequestPopup.onContactClicked, and any other value
 * calls FinalStepContentLayout.onZoomLinkCopyClicked.
 */
package app.ui.listeners;

import android.view.View;

import app.fragments.plan.booking.components.FinalStepContentLayout;
import app.fragments.plan.items.LessonMaxiLayout;
import app.layouts.popups.onboarding.PhoneNumberRequestPopup;

public final class StringClickListener implements View.OnClickListener {

    public final    String url;
    public final int kind;


    public StringClickListener(String url, int mode) {
        this.kind = mode;
        this.url=url;
    }




    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                LessonMaxiLayout.openVideoUrl(v,this.url);
                break;
            case 1:
            LessonMaxiLayout.openMaterialsUrl(v,this.url);
            break;
            case 2:
                PhoneNumberRequestPopup.onContactClicked(v,url);
                break;
            default:
                FinalStepContentLayout.onZoomLinkCopyClicked(v,this.url);
                break;
        }
    }
}
