/*
 * Adapts a one-argument Kotlin function to a call on TeacherLessonWorkFragment, passing along the
 * captured fragment and content data with the Boolean argument. Kind 0 goes to onVideoPlayMedia
 * and any other kind to onAudioPlayMedia.
 */
package app.ui.lambdas;

import app.fragments.courses.teacher.TopContentData;
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment;

import kotlin.jvm.functions.Function1;

public final class BooleanCallbackLambda implements Function1 {

    public final    TeacherLessonWorkFragment fragment;
    public final TopContentData data;
    public final int kind;


    public BooleanCallbackLambda(TeacherLessonWorkFragment sc, TopContentData topContentData, int mode) {
        this.kind = mode;
        this.fragment=sc;
        this.data=topContentData;
    }



    @Override
    public final Object invoke(Object value) {

        // The argument is cast to Boolean, so any other value fails with ClassCastException.
        switch (this.kind) {
            default:
           return TeacherLessonWorkFragment.onAudioPlayMedia(this.fragment,data,((Boolean)value));
            case 0:
                return TeacherLessonWorkFragment.onVideoPlayMedia(this.fragment,data,((Boolean)value));

        }

    }
}
