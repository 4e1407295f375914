/*
 * Composable body for a button whose colors, click handler and content are derived from stored
 * values each time it runs. It skips the work when Compose reports the inputs unchanged. Otherwise
 * it resolves four colors against the current ScreenTheme, remembers a LoggedAction built from
 * enabled, title, subtitle and onClick, and renders ScreenButton with zero padding and a
 * PlayButtonContent label.
 */
package app.board;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function2;
import app.layout.ContentPadding;
import app.logging.LoggedAction;
import app.screen.ColorSet;
import app.screen.ScreenButton;
import app.screen.ScreenDefaults;
import app.screen.ScreenTheme;
import app.screen.ThemeLocal;
import app.shape.CornerShape;
import app.theme.ColorPalette;
import app.theme.ShapeTokens;
import app.theme.TextStyleKind;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResultContent implements Function2 {
    public final long startColor;
    public final long endColor;
    public final boolean enabled;
    public final String title;
    public final String subtitle;
    public final Function0 onClick;
    public final boolean buttonEnabled;
    public final long borderColor;

    @Override
    public final Object invoke(Object innerTextField, Object error) {
        TextStyleKind regular = TextStyleKind.Regular;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) innerTextField;
        int changed = (Integer) error;
        // The low two bits of the changed mask decide skipping: the value 2 in them makes
        // parametersChanged false, and bit 0 goes to shouldExecute separately.
        boolean parametersChanged = (changed & 3) != 2;
        int skipFlag = changed & 1;
        androidx.compose.runtime.Composer composerImpl = (androidx.compose.runtime.Composer) composer;
        if (composerImpl.shouldExecute(parametersChanged, skipFlag)) {

            // Estrazione delle costanti di default
            CornerShape shape = ShapeTokens.defaults.corner;
            ContentPadding unusedPadding = ScreenDefaults.paddingDefaults;
            long bg = ColorPalette.accentStart;
            long unselectedBg = ColorPalette.accentEnd;

            // The theme is read from the composition local at call time, and its ColorSet supplies
            // every color left at the unset marker.
            ScreenTheme currentTheme = (ScreenTheme) composerImpl.consume(ThemeLocal.local);
            ColorSet localDefaults = ScreenDefaults.colorSetOf(currentTheme);

            // 16L marks an unset color; the theme's value is used instead.
            long currentStartColor = this.startColor == 16L ? localDefaults.start : this.startColor;

            long currentEndColor = this.endColor == 16L ? localDefaults.end : this.endColor;

            // The two default colors come from ColorPalette constants rather than from fields, but
            // they pass through the same check, so a palette value equal to the marker also falls
            // back to the theme.
            long currentDefaultStart = bg == 16L ? localDefaults.defaultStart : bg;

            long currentDefaultEnd = unselectedBg == 16L ? localDefaults.defaultEnd : unselectedBg;

            ColorSet colors = new ColorSet(currentStartColor, currentEndColor, currentDefaultStart, currentDefaultEnd);

            float zeroDp = 0;
            ContentPadding padding = new ContentPadding(zeroDp, zeroDp, zeroDp, zeroDp);

            boolean enabledStable = this.enabled;
            // These four changed checks run on every execution in a fixed order, which the
            // composer relies on to match them by position.
            boolean pEnabled = composerImpl.changed(enabledStable);

            String pText = title;
            boolean pTextChanged = composerImpl.changed(pText);

            String pSubtitle = subtitle;
            boolean pSubtitleChanged = composerImpl.changed(pSubtitle);

            Function0 onClickStable = this.onClick;
            boolean pOnClickChanged = composerImpl.changed(onClickStable);

            Object stateHolder = composerImpl.rememberedValue();
            // A new LoggedAction is built when any of the four inputs changed or nothing has been
            // remembered yet; otherwise the stored one is reused, so the click handler keeps its
            // identity across recompositions.
            if (pEnabled | pTextChanged | pSubtitleChanged | pOnClickChanged || stateHolder == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                stateHolder = new LoggedAction(enabledStable, pText, pSubtitle, onClickStable, 1);
                composerImpl.updateRememberedValue(stateHolder);
            }

            // The cast relies on this slot holding only the LoggedAction stored above.
            Function0 handlerOnClick = (Function0) stateHolder;

            PlayButtonContent contentRenderer = new PlayButtonContent(pText, this.borderColor);
            // rememberComposableLambda keeps one lambda under this key and gives it the new
            // PlayButtonContent, which carries the title and borderColor.
            ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(-1544409554, true, contentRenderer, composerImpl, 54);

            ScreenButton.render(
                    handlerOnClick,
                    Modifier.Companion,
                    this.buttonEnabled,
                    shape,
                    colors,
                    null,
                    padding,
                    content,
                    composerImpl,
                    817889328,
                    352
            );

        } else {
            // When skipping, the group is closed without running the body, so the previously
            // rendered button stays as it was.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public ResultContent(long startColor, long endColor, boolean enabled, String title, String subtitle, Function0 onClick, boolean buttonEnabled, long borderColor) {
        TextStyleKind regular = TextStyleKind.Regular;
        this.startColor = startColor;
        this.endColor = endColor;
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.buttonEnabled = buttonEnabled;
        this.borderColor = borderColor;
    }
}
