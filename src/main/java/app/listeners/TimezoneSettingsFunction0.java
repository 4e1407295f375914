/*
 * Pairs an int index with one target object in a no-argument callback. Depending on kind, it saves
 * a timezone, calls into a nested object, invokes an item click or selects a popup item. The
 * target's type depends on kind, so the two must match.
 */
package app.listeners;

import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;
import app.fragments.profile.settings.TimezoneSettingsFragment;
import app.layouts.popups.plan.PersonalPlanSettingsPopup;

import h3.zzah;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TimezoneSettingsFunction0 implements Function0 {
    // selects which callback body this instance runs
    public final int kind;
    public final int index;
    public final Object target;

    /**
     * Fixes kind 0; the index comes first here, unlike the general constructor.
     */
    public TimezoneSettingsFunction0(int index, TimezoneSettingsFragment timezoneSettingsFragment) {
        this.kind = 0;
        this.index = index;
        this.target = timezoneSettingsFragment;
    }

    public TimezoneSettingsFunction0(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return TimezoneSettingsFragment.saveTimezone(index, (TimezoneSettingsFragment) this.target);
            case 1:
                // Kind 1 expects target to be a com.google.crypto.tink.shaded.protobuf.zzk whose
                // zze_2 field holds an h3.zzah. The index is passed to zzd on that object's zzb.
                return ((zzah) ((com.google.crypto.tink.shaded.protobuf.zzk) this.target).zze_2).zzb.zzd(this.index);
            case 2:
                // Kind 2 casts target to Function1 and hands it the index through invokeItemClick.
                return TeacherKidsCourseFragmentScreenKt.invokeItemClick((Function1) this.target, index);
            // Any kind other than 0, 1 and 2 casts target to PersonalPlanSettingsPopup.
            default:
                return PersonalPlanSettingsPopup.onItemSelected((PersonalPlanSettingsPopup) this.target, index);
        }
    }
}
