/*
 * Stores up to three arguments plus a flags int. When invoked with a Composer and an Integer, it
 * calls the one composable function that kind selects, passing those stored arguments. Compose
 * code uses objects like this to re-run a composable call later with the same inputs. For most
 * kinds, invoke sets the force bit 1 on the stored flags and passes the result through
 * updateChangedFlags. Each constructor fixes kind and the field order for its group of call sites,
 * and invoke reads subject, second and third back in the order that kind's constructor stored
 * them.
 */
package app.dispatch;

import androidx.compose.foundation.lazy.layout.zzao;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;

import app.EvsaTor.TeacherLesson;
import app.fragments.courses.teacher.course.Item;
import app.fragments.courses.teacher.course.TeacherCourseFragment;
import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.kids.KidsAccentColor;
import app.fragments.courses.teacher.theme.kids.KidsRoadKt;
import app.fragments.courses.teacher.work.screen.TeacherTestFinishScreenKt;

import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.jvm.functions.Function2;

import app.graphics.Artwork;

import app.grid.GridState;
import app.grid.GridViews;

import app.holder.OrderedStateHolder;

import app.lazy.ItemProvider;

import app.lesson.LessonPanel;

import app.parcel.ContentTypeNamer;

import app.save.SaveWriter;

import app.steps.ChipDemos;

import androidx.compose.ui.Modifier;
import app.ui.FloatSpanner;

import com.google.android.gms.internal.measurement.zzeq;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ru.cloudpayments.sdk.api.models.SBPBanksItem;
import ru.cloudpayments.sdk.ui.dialogs.PaymentSBPFragment;

public final class ComposeRoutingLambda implements Function2 {
    /**
     * Switch selector for invoke: values 0 to 14 pick a branch, and any other value runs the
     * TeacherThemeFragment default.
     */
    public final int kind;
    public final Object subject;
    public final Object second;
    public final Object third;
    /**
     * Flags captured when the instance was built. Most branches pass them on with bit 0 set, while
     * a few pass them raw or as a plain argument.
     */
    public final int changedFlags;
    /**
     * General constructor: the fourth parameter becomes changedFlags and the fifth becomes kind.
     */
    public ComposeRoutingLambda(Object obj, Object obj2, Object obj3, int i, int i2) {
        this.kind = i2;
        this.subject = obj;
        this.second = obj2;
        this.third = obj3;
        this.changedFlags = i;
    }
    /**
     * Kind 2 constructor: the third parameter becomes changedFlags and the fourth becomes third.
     */
    public ComposeRoutingLambda(ItemProvider itemProvider, Object obj, int i, Object obj2, int i2) {
        this.kind = 2;
        this.subject = itemProvider;
        this.second = obj;
        this.changedFlags = i;
        this.third = obj2;
    }
    /**
     * Kind 4 constructor: the modifier, the composition local and the content lambda go to
     * subject, second and third.
     */
    public ComposeRoutingLambda(Modifier composeModifier, ProvidableCompositionLocal container, ComposableLambda composableContent, int i) {
        this.kind = 4;
        ComposableLambda lambda = ComposableLambdaCache.SecondLambda;
        this.subject = composeModifier;
        this.second = container;
        this.third = composableContent;
        this.changedFlags = i;
    }
    /**
     * Kind 7 constructor: changedFlags comes from the last int, and invoke passes it as a separate
     * trailing argument to GridViews.showCells.
     */
    public ComposeRoutingLambda(Modifier composeModifier, GridState value, Function1 function1, int i, int i2) {
        this.kind = 7;
        this.subject = composeModifier;
        this.second = value;
        this.third = function1;
        this.changedFlags = i2;
    }
    /**
     * Kind 5 constructor: it stores function0 in third and function02 in second. Because invoke
     * reads third first, invokeScreen receives the two functions in constructor order.
     */
    public ComposeRoutingLambda(TeacherLesson.Knowledge knowledge, Function0 function0, Function0 function02, int i) {
        this.kind = 5;
        this.subject = knowledge;
        this.third = function0;
        this.second = function02;
        this.changedFlags = i;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The incoming obj is the Composer, and obj2 is the Integer the caller supplies.
        int i = this.kind;
        int i2 = this.changedFlags;
        Unit unit = Unit.INSTANCE;
        Object obj3 = this.third;
        Object obj4 = this.second;
        Object obj5 = this.subject;
        switch (i) {
            case 0:
                app.menu.MenuHandle menuHandle = (app.menu.MenuHandle) obj5;
                app.menu.MenuState menuState = (app.menu.MenuState) obj4;
                Function0 function0 = (Function0) obj3;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The Integer argument is only null-checked by the getClass call above. The flags
                // sent come from the stored value with the force bit 1 set: for example, stored 6
                // becomes 7 before updateChangedFlags.
                FeedItem.renderMenu(menuHandle, menuState, function0, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 1:
                // Kinds 1, 5, 10, 14 and the default hand the raw stored flags and the incoming
                // Integer to a helper, and return whatever that helper returns instead of Unit.
                return KidsRoadKt.showKidsRoad((Artwork) obj5, (KidsAccentColor) obj4, (Modifier) obj3, i2, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                ItemProvider itemProvider = (ItemProvider) obj5;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Kind 2 sends only the force bit as flags. The stored changedFlags value goes in
                // as the third positional argument of zze instead.
                androidx.compose.foundation.lazy.layout.zzj.zze(itemProvider, obj4, i2, obj3, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            case 3:
                zzao layoutScope = (zzao) obj5;
                ComposableLambda composableContent = (ComposableLambda) obj3;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                // No constructor sets kind 3 directly, so instances come from the general
                // constructor, and subject must be the zzao layout scope.
                layoutScope.zzd(obj4, composableContent, composer3, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 4:
                Modifier composeModifier = (Modifier) obj5;
                ProvidableCompositionLocal container = (ProvidableCompositionLocal) obj4;
                ComposableLambda lambda = ComposableLambdaCache.SecondLambda;
                ComposableLambda composableContent2 = (ComposableLambda) obj3;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Kind 4 forwards the modifier, the composition local and the content stored by
                // the kind 4 constructor to zzeq.zze.
                zzeq.zze(composeModifier, container, composableContent2, composer4, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 5:
                TeacherLesson.Knowledge knowledge = (TeacherLesson.Knowledge) obj5;
                Function0 function02 = (Function0) obj3;
                Function0 function03 = (Function0) obj4;
                return TeacherTestFinishScreenKt.invokeScreen(knowledge, function02, function03, i2, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                LessonPanel lessonPanel = (LessonPanel) obj5;
                FloatSpanner floatSpanner = (FloatSpanner) obj4;
                ComposableLambda composableContent3 = (ComposableLambda) obj3;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).getClass();
                ContentTypeNamer.show(lessonPanel, floatSpanner, composableContent3, composer5, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 7:
                Modifier composeModifier2 = (Modifier) obj5;
                GridState cVar = (GridState) obj4;
                Function1 function1 = (Function1) obj3;
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Kind 7 sends updateChangedFlags(1) as the flags and the stored value as a final
                // extra argument.
                GridViews.showCells(composeModifier2, cVar, function1, composer6, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1), i2);
                return unit;
            case 8:
                GridState cVar2 = (GridState) obj5;
                Modifier composeModifier3 = (Modifier) obj4;
                ComposableLambda composableContent4 = (ComposableLambda) obj3;
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Kind 8 keeps the GridState in subject and the modifier in second, the reverse of
                // kind 7.
                GridViews.showGrid(cVar2, composeModifier3, composableContent4, composer7, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 9:
                ChipDemos chipDemos = (ChipDemos) obj5;
                List list = (List) obj4;
                Modifier composeModifier4 = (Modifier) obj3;
                Composer composer8 = (Composer) obj;
                ((Integer) obj2).getClass();
                chipDemos.showChipRow(list, composeModifier4, composer8, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 10:
                return PaymentSBPFragment.zzq((PaymentSBPFragment) obj5, (SBPBanksItem) obj4, (Function1) obj3, i2, (Composer) obj, ((Integer) obj2).intValue());
            case 11:
                ComposableLambda composableContent5 = (ComposableLambda) obj5;
                Composer composer9 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kind 11 applies updateChangedFlags to the stored value first and ORs in 1
                // afterward, while the other branches set the bit before the call.
                composableContent5.render(obj4, obj3, composer9, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2) | 1);
                return unit;
            case 12:
                OrderedStateHolder orderedStateHolder = (OrderedStateHolder) obj5;
                ComposableLambda composableContent6 = (ComposableLambda) obj3;
                Composer composer10 = (Composer) obj;
                ((Integer) obj2).getClass();
                orderedStateHolder.provide(obj4, composableContent6, composer10, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 13:
                SaveWriter saveWriter = (SaveWriter) obj5;
                Object[] objArr = (Object[]) obj4;
                Function1 function12 = (Function1) obj3;
                Composer composer11 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The Object array in second is passed whole as the first argument of write.
                saveWriter.write(objArr, function12, composer11, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return unit;
            case 14:
                return TeacherCourseFragment.callThemeItem((TeacherCourseFragment) obj5, (Item) obj4, (Modifier) obj3, i2, (Composer) obj, ((Integer) obj2).intValue());
            default:
                TeacherThemeFragment teacherThemeFragment = (TeacherThemeFragment) obj5;
                String str = (String) obj4;
                String str2 = (String) obj3;
                Composer composer12 = (Composer) obj;
                // Unboxing here throws NullPointerException if the Integer argument is null.
                int intValue = (Integer) obj2;
                return TeacherThemeFragment.callProgressBarStatItem(teacherThemeFragment, str, str2, i2, composer12, intValue);
        }
    }
}
