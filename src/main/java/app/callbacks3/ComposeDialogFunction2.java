/*
 * Adapts several composable calls to one two-argument callback: invoke takes the Composer as its
 * first argument and an Integer as its second, then casts the captured fields back to the types
 * each branch needs. The kind fixed at construction decides which target runs, so each kind must
 * be paired with matching field types or the casts in invoke throw ClassCastException. Every
 * branch except kind 0 returns Unit.INSTANCE; kind 0 returns whatever knowledgeItemContent
 * returns.
 */
package app.callbacks3;

import app.EvsaTor.TeacherLesson;
import app.fragments.courses.teacher.work.screen.TeacherExamFinishScreenKt;

import i0.zzas;
import i0.zzaw;
import i0.zzax;
import i0.zzw;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ComposeDialogFunction2 implements ns.zzn {
    // selects which callback body this instance runs
    public final int kind;
    public final Object content;
    public final int flags;
    public final Object items;
    public final Object onConfirm;
    public final Object onDismiss;
    public final Object onSelect;

    /**
     * General constructor: kind 0 and 1 pick their own branches and any other value falls to the
     * default branch. The stored objects are not checked here, so a wrong type shows up only
     * later, when invoke casts it.
     */
    public ComposeDialogFunction2(Object content, Object items, Object onConfirm, Object onDismiss, Object onSelect, int flags, int kind) {
        this.kind = kind;
        this.content = content;
        this.items = items;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.flags = flags;
    }

    /**
     * Fixes kind to 2. The slots don't match their names here: the modifier goes into onDismiss,
     * the body into onSelect and the action into onConfirm. Case 2 of invoke reads them back from
     * those same slots, so the two places must change together.
     */
    public ComposeDialogFunction2(String text, l0.zzc source, androidx.compose.ui.Modifier modifier, ns.zzo body, Function0 action, int flags) {
        this.kind = 2;
        this.content = text;
        this.items = source;
        this.onDismiss = modifier;
        this.onSelect = body;
        this.onConfirm = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                // Passes this.flags unchanged and the caller's Integer as the last argument,
                // unlike the other branches, which derive the flags themselves.
                return TeacherExamFinishScreenKt.knowledgeItemContent((TeacherLesson.Knowledge) this.content, (List) this.items, (Function0) this.onConfirm, (Function0) this.onDismiss, (Function1) this.onSelect, this.flags, (androidx.compose.runtime.Composer) first, ((Integer) second).intValue());
            case 1:
                zzaw contentArg = (zzaw) this.content;
                zzas itemsArg = (zzas) this.items;
                zzw selectArg = (zzw) this.onSelect;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                ((Integer) second).intValue();
                // The second argument is unboxed and discarded above, so a non-Integer still fails
                // with ClassCastException. The low bit is set before updateChangedFlags is called,
                // so flags 6 becomes 7 going into the call.
                int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                zzax.zza(contentArg, itemsArg, this.onConfirm, this.onDismiss, selectArg, composer, changedFlags);
                return Unit.INSTANCE;
            case 2:
                // Ignores the second argument entirely and builds the flags the same way as kind
                // 1.
                l0.zzg.zzc((String) this.content, (l0.zzc) this.items, (androidx.compose.ui.Modifier) this.onDismiss, (ns.zzo) this.onSelect, (Function0) this.onConfirm, (androidx.compose.runtime.Composer) first, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            // Any kind other than 0, 1 and 2 lands here and casts content to ComposableLambda. The
            // low bit is OR'd onto the result of updateChangedFlags(this.flags) rather than onto
            // flags before the call as in kinds 1 and 2.
            default:
                ((Integer) second).intValue();
                ((androidx.compose.runtime.internal.ComposableLambda) this.content).zzd((Boolean) this.items, this.onConfirm, (Boolean) this.onDismiss, this.onSelect, (androidx.compose.runtime.Composer) first, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1);
                return Unit.INSTANCE;
        }
    }
}
