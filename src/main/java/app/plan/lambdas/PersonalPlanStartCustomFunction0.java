/*
 * No-argument callback around a custom-plan fragment; invoke() runs one of two static fragment
 * methods by kind and returns its result.
 */
package app.plan.lambdas;

import app.fragments.plan.PersonalPlanStartCustomFragment;

import kotlin.jvm.functions.Function0;

public final class PersonalPlanStartCustomFunction0 implements Function0 {
    public final int kind;

    public final PersonalPlanStartCustomFragment fragment;

    public PersonalPlanStartCustomFunction0(PersonalPlanStartCustomFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Only kind 0 reaches the download-error method; any other value requests the download.
        switch (this.kind) {
            case 0:
                return PersonalPlanStartCustomFragment.onDownloadError(this.fragment);
            default:
                return PersonalPlanStartCustomFragment.requestDownload(this.fragment);
        }
    }
}
