/*
 * Draws one entry of a row of items inside Compose. The entry at the last index becomes a
 * clickable text chip, and every other entry becomes a check icon whose image follows the checked
 * flag. Clicks go through IndexCallback, which reports this entry's index to onSelect for the chip
 * and to onToggle for the icons. The entry position and the total count are fixed when the lambda
 * is built, so a change in count needs a new instance.
 */
package app.steps;

import androidx.compose.ui.ZIndexElement;

import com.puzzleenglish.main.R;

import kotlin.jvm.functions.Function2;

import app.board.ImageRenderer;

import interaction.ClickableHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;

import text.Strings;

public final class CheckItemContent implements Function2 {
    public final int index;
    public final int count;
    public final long backgroundColor;
    public final long textColor;
    public final boolean checked;
    public final float itemWidth;
    public final Function1 onSelect;
    public final Function1 onToggle;

    public CheckItemContent(int i, int i2, long j, long j2, boolean z, float f, Function1 function1, Function1 function12) {
        this.index = i;
        this.count = i2;
        this.backgroundColor = j;
        this.textColor = j2;
        this.checked = z;
        this.itemWidth = f;
        this.onSelect = function1;
        this.onToggle = function12;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = ((Number) obj2).intValue();
        // changedParams is false only when the low two bits equal 2. For example, changed = 2
        // gives changedParams false and flags 0, so shouldExecute may skip the body, while changed
        // = 3 gives changedParams true and flags 1.
        boolean changedParams = (changed & 3) != 2;
        int flags = changed & 1;
        androidx.compose.runtime.Composer composerImpl = (androidx.compose.runtime.Composer) composer;
        if (composerImpl.shouldExecute(changedParams, flags)) {
            // With count = 4, indices 0 to 2 get check icons and index 3 gets the chip. With count
            // = 0, no index equals -1, so every entry is an icon.
            int i2 = this.count - 1;
            Modifier.Companion companion = Modifier.Companion;
            int i = this.index;
            if (i == i2) {
                // Each branch opens its own replace group with a distinct key, so Compose keeps
                // the chip's slot data apart from the icon's when an entry switches branch.
                composerImpl.startReplaceGroup(-1550904331);
                ChipDemos chips = ChipDemos.secondary;
                Modifier clickable = ClickableHelper.clickable(androidx.compose.foundation.layout.SizeKt.wrapContentSize(companion, androidx.compose.ui.Alignment.Companion.getCenter(), false), Strings.tag("test_word"), false, new IndexCallback(i, 0, this.onSelect));
                chips.showText(this.backgroundColor, this.textColor, clickable, composerImpl, 3072);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(-1550403650);
                ImageRenderer imageRenderer = ImageRenderer.Favorite;
                int i3 = this.checked ? R.drawable.ic_rounded_check_on : R.drawable.ic_rounded_check_off;
                Modifier width = app.compose.JavaModifiersKt.size(companion, this.itemWidth);
                // The shape takes 20 as an integer percentage of the size. The zIndex element
                // below lifts the icon to layer 1 above its siblings before the click handling is
                // attached.
                RoundedCornerShape cornerRadius = RoundedCornerShapeKt.RoundedCornerShape(20);
                imageRenderer.renderIcon(i3, ClickableHelper.clickable(app.compose.JavaModifiersKt.background(width, this.backgroundColor, cornerRadius).then(new ZIndexElement(1.0f)), "", false, new IndexCallback(i, 1, this.onToggle)), null, null, 0.0f, null, composerImpl, 12582912, 124);
                composerImpl.endReplaceGroup();
            }
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
