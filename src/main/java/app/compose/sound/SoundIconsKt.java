/*
 * Three composables draw themed icons: a play-sound icon button, a turtle icon button and a
 * progress animation at size 80. Each opens a restart group under its own key, then draws its
 * content or skips to the group end depending on its change flags. It then closes the group and,
 * if the runtime returns a scope, registers a callback that holds its arguments so the function
 * can rerun on recomposition.
 */
package app.compose.sound;

import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.zzv;

import app.board.ImageRenderer;

import icons.CacheMetadata;

import com.puzzleenglish.main.R;

import serialization2.BiFunctionDispatcher;

import androidx.compose.runtime.internal.ComposableLambda;

import theme.IconColors;

import androidx.compose.ui.Modifier;

public abstract class SoundIconsKt {

    public static final ComposableLambda buttonTextStyle;

    static {
        // Built once at class load with tracking off, so every screenBackdrop call passes the same
        // lambda instance to the renderer.
        BiFunctionDispatcher old = new BiFunctionDispatcher(2);
        buttonTextStyle = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1666979156, false, old);
    }

    public static final void playSoundIcon(
            final Modifier modifier, final boolean enabled,
            final long tint, final long backgroundColor, final long contentColor,
            final long borderColor, final float iconScale, Composer composer, final int changed) {
        final Composer composer_1 = (Composer) composer;
        composer_1.startRestartGroup(1217726451);
        final int forceFlag = changed & 0x1;
        // Only the caller's bits decide here. 0x92493 is 599187, so changed = 599186 lets
        // shouldExecute skip, while also setting bit 0 (599187) forces drawing.
        final boolean parametersChanged = (changed & 0x92493) != 599186;
        if (composer_1.shouldExecute(parametersChanged, forceFlag)) {
            CacheMetadata.iconButton(
                    R.drawable.ic_play_sound, modifier, false,
                    0.0f, tint, backgroundColor, contentColor, borderColor, enabled,
                    iconScale, composer_1, 918552624,
                    438, 124
            );
        } else {
            composer_1.skipToGroupEnd();
        }
        final ScopeUpdateScope _scope = composer_1.endRestartGroup();
        if (_scope != null) {
            _scope.updateScope(new SoundIconLambda(
                    modifier, enabled, tint, backgroundColor, contentColor, borderColor, iconScale,
                    changed
            ));
        }
    }

    public static final void screenBackdrop(
            final Modifier modifier, Composer composer, int index, final int changed
    ) {
        final Composer composer_1 = (Composer) composer;
        composer_1.startRestartGroup(1076631784);
        // The modifier adds 32 when changed and 16 when not, and 0x180 is always set. An unchanged
        // modifier plus the caller's 2 bit gives flags & 0x93 = 128 + 16 + 2 = 146, which may
        // skip.
        final int flags = (composer_1.changed(modifier) ? 32 : 16) | changed | 0x180;
        final int forceFlag = flags & 0x1;
        final boolean parametersChanged = (flags & 0x93) != 146;
        if (composer_1.shouldExecute(parametersChanged, forceFlag)) {
            ImageRenderer.Loading.renderProgressAnimation(
                    app.compose.JavaModifiersKt.size(modifier, 80), 4,
                    IconColors.content,
                    0, buttonTextStyle, composer_1, 113446278
            );
            // The restart callback captures this index: 1000 after drawing, or the caller's value
            // when the group was skipped.
            index = 1000;
        } else {
            composer_1.skipToGroupEnd();
        }
        final ScopeUpdateScope scope = composer_1.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ThemedIconLambda(
                    modifier, index, changed, 0
            ));
        }
    }

    public static final void turtleIcon(
            final Modifier modifier, Composer composer, final int changed
    ) {
        final Composer composer_1 = (Composer) composer;
        composer_1.startRestartGroup(168390527);
        final int flags = changed | (composer_1.changed(modifier) ? 4 : 2) | 0x30;
        final int forceFlag = flags & 0x1;
        // An unchanged modifier (2) plus the added 0x30 gives flags & 0x13 = 18, which may skip; a
        // changed modifier sets 4 instead, so drawing runs.
        final boolean parametersChanged = (flags & 0x13) != 18;
        if (composer_1.shouldExecute(parametersChanged, forceFlag)) {
            CacheMetadata.iconButton(
                    R.drawable.ic_turtle, modifier, false, 0.0f, IconColors.tint,
                    IconColors.background, IconColors.content, IconColors.border, false, 0.0f,
                    composer_1, ((flags << 3) & 0x70) | 0x36c00000,
                    54, 4220
            );
        } else {
            composer_1.skipToGroupEnd();
        }
        final ScopeUpdateScope scope = composer_1.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new zzv(
                    modifier, changed, 8
            ));
        }
    }
}
