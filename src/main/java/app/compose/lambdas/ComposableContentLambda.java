/*
 * Holds the captured arguments of one composable call and replays that call when invoked with a
 * Composer and an Integer flags value, returning whatever the target returns. Each constructor
 * decides which captured object lands in subject, content and modifier. invoke then casts those
 * fields back according to classId, so a constructor and its switch case must agree on the field
 * layout.
 */
package app.compose.lambdas;

import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItemKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.course.Item;
import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;
import app.fragments.courses.teacher.theme.kids.KidsAccentColor;
import app.fragments.courses.teacher.theme.kids.KidsStepKt;
import app.fragments.courses.teacher.work.screen.TeacherExamFinishScreenKt;

import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.compose.ui.Modifier;

import app.steps.ChipDemos;

// Composable restart callbacks sharing one class; classId selects the body.
public final class ComposableContentLambda implements Function2 {
    /**
     * Selects the switch case in invoke. Three constructors fix it at 4, 1 and 3, and the general
     * constructor accepts any value; anything other than 0 to 3 falls to the default card branch.
     */
    public final int classId;
    /**
     * Untyped slot whose real type depends on classId; with classId 1, for example, content holds
     * the LazyLayoutPinnedItemList and modifier holds the ComposableLambda despite the field name.
     */
    public final Object subject;
    public final Object modifier;
    public final Object content;
    /**
     * In cases 0, 2 and default, changed and index go to the target unchanged. In cases 1 and 3,
     * index becomes the flags argument after its lowest bit is set.
     */
    public final int changed;
    public final int index;

    /**
     * Card layout for classId 4: the item goes in subject and the Function0 goes in content.
     */
    public ComposableContentLambda(Item item, Modifier composeModifier, Function0 function0, int changed, int index) {
        this.classId = 4;
        this.subject = item;
        this.modifier = composeModifier;
        this.content = function0;
        this.changed = changed;
        this.index = index;
    }

    /**
     * Pinnable-item layout for classId 1; key may be any object and is handed to
     * LazyLayoutPinnableItem as its key.
     */
    public ComposableContentLambda(Object key, int changed, LazyLayoutPinnedItemList items, ComposableLambda composableContent, int index) {
        this.classId = 1;
        this.subject = key;
        this.changed = changed;
        this.content = items;
        this.modifier = composableContent;
        this.index = index;
    }

    /**
     * General layout for whatever classId the caller supplies; subject and content must match the
     * types that case casts to, or invoke throws ClassCastException.
     */
    public ComposableContentLambda(Object subject, Object content, Modifier composeModifier, int changed, int index, int classId) {
        this.classId = classId;
        this.subject = subject;
        this.content = content;
        this.modifier = composeModifier;
        this.changed = changed;
        this.index = index;
    }

    /**
     * Chip layout for classId 3; chipDemos becomes the receiver of showChips rather than an
     * argument.
     */
    public ComposableContentLambda(ChipDemos chipDemos, List list, int changed, Modifier composeModifier, int index) {
        this.classId = 3;
        this.subject = chipDemos;
        this.content = list;
        this.changed = changed;
        this.modifier = composeModifier;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object flags) {
        Unit unit = Unit.INSTANCE;
        switch (this.classId) {
            case 0:
                String str = (String) this.subject;
                KidsAccentColor kidsAccentColor = (KidsAccentColor) this.content;
                Modifier composeModifier = (Modifier) this.modifier;
                // The caller's Integer flags are unboxed and passed as the last argument.
                return KidsStepKt.invokeKidsButton(str, kidsAccentColor, composeModifier, this.changed, this.index, (Composer) obj, ((Integer) flags).intValue());
            case 1:
                LazyLayoutPinnedItemList items = (LazyLayoutPinnedItemList) this.content;
                ((Integer) flags).getClass();
                // The caller's flags are only cast, never used. The flags passed on come from
                // index with bit 0 set, run through updateChangedFlags, and changed fills
                // LazyLayoutPinnableItem's index parameter.
                LazyLayoutPinnableItemKt.LazyLayoutPinnableItem(this.subject, this.changed, items, (ComposableLambda) this.modifier, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return unit;
            case 2:
                List list = (List) this.subject;
                Function1 function1 = (Function1) this.content;
                Modifier composeModifier2 = (Modifier) this.modifier;
                return TeacherExamFinishScreenKt.renderAnswersList(list, function1, composeModifier2, this.changed, this.index, (Composer) obj, ((Integer) flags).intValue());
            case 3:
                ChipDemos chipDemos = (ChipDemos) this.subject;
                List list2 = (List) this.content;
                Modifier composeModifier3 = (Modifier) this.modifier;
                ((Integer) flags).getClass();
                // Same pattern as case 1: an index of 6 becomes 7 before updateChangedFlags, and
                // the incoming flags are ignored.
                chipDemos.showChips(list2, this.changed, composeModifier3, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return unit;
            // Reached for classId 4 and for every value not matched above.
            default:
                Item item = (Item) this.subject;
                Modifier composeModifier4 = (Modifier) this.modifier;
                Function0 function0 = (Function0) this.content;
                return TeacherKidsCourseFragmentScreenKt.renderCard(item, composeModifier4, function0, this.changed, this.index, (Composer) obj, ((Integer) flags).intValue());
        }
    }
}
