/*
 * Adapts a three-argument Kotlin function, invoked with a slot, a Composer and an Integer change
 * value, to one of two static Compose rendering functions, passing along five captured objects.
 * Kind 0 calls TeacherLessonWorkFragment.emitLayoutWithProgress and any other kind calls
 * TeacherKidsCourseFragmentScreenKt.renderItemFlow. The captures are untyped, so what each one
 * holds depends on kind, and the constructor's caller must pass them in the order the chosen
 * target expects.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment;
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function3;

import java.util.List;

import kotlin.jvm.functions.Function1;

import nodes.ComposeNode;

import slots.ItemSlot;
import slots.ScreenSlot;

public final class ComposeScreenLambda implements Function3 {
    /**
     * Cast per kind in invoke; a type mismatch only shows up there, as a ClassCastException.
     */
    public final    Object capturedFifth;
    public final    Object capturedFirst;
    public final    Object capturedFourth;
    public final    Object capturedSecond;
    public final    Object capturedThird;
    public final int kind;


    public ComposeScreenLambda(Object first, Object second, Object third, Object fourth, Object fifth,  int mode) {
        this.kind = mode;
        this.capturedFirst=first;
        this.capturedSecond=second;
        this.capturedThird=third;
        this.capturedFourth=fourth;
        this.capturedFifth=fifth;

    }

    @Override
    public final Object  invoke(Object slot, Object composer, Object changed) {
        switch (this.kind) {
            default:

           // Here the captures must be a List, a CoroutineScope, a ComposeNode, a Function1 and a
           // MutableState, in that order, and the slot must be an ItemSlot.
           return TeacherKidsCourseFragmentScreenKt.renderItemFlow((List) this.capturedFirst, (CoroutineScope)this.capturedSecond, (ComposeNode)this.capturedThird,(Function1) this.capturedFourth,  (MutableState)this.capturedFifth, (ItemSlot) slot, (Composer) composer, (Integer) changed);
            case 0:
            // Here the first capture is the fragment, the next three are State values and the
            // fifth is a ScreenInfo; the slot must be a ScreenSlot.
            return TeacherLessonWorkFragment.emitLayoutWithProgress((TeacherLessonWorkFragment)this.capturedFirst,(State) this.capturedSecond, (State)this.capturedThird,(State)this.capturedFourth,(TeacherLessonWorkViewModel.ScreenInfo)this.capturedFifth, (ScreenSlot)slot, (Composer) composer , (Integer) changed);

        }

    }
}
