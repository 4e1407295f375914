/*
 * Adapts a five-argument composable call into a call of FeedItem.renderMenu, working out the
 * changed flags first. The caller passes an ItemScope, a MenuState, a Function0, the Composer and
 * an incoming flags int. invoke folds the composer's per-argument change checks into those flags,
 * then either renders the menu or skips to the group end. The two shared instances, FIRST and
 * SECOND, differ only in kind, and both switch branches run identical steps, so they behave alike.
 * ComposableLambdaCache wraps each instance in a ComposableLambda.
 */
package app.dispatch;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import kotlin.jvm.functions.Function5;
import app.items.ItemScope;
import app.menu.MenuHandle;
import app.menu.MenuState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ComposableContentLambda implements Function5 {
    public static final ComposableContentLambda FIRST = new ComposableContentLambda(0);
    public static final ComposableContentLambda SECOND = new ComposableContentLambda(1);
    /**
     * Selects the switch branch in invoke: 0 for FIRST, and any other value, as in SECOND, for the
     * default branch.
     */
    public final int kind;
    public ComposableContentLambda(int i) {
        this.kind = i;
    }
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        switch (this.kind) {
            case 0:
                ItemScope itemScope = (ItemScope) obj;
                MenuState menuState = (MenuState) obj2;
                Function0 function0 = (Function0) obj3;
                Composer composer = (Composer) obj4;
                int intValue = ((Number) obj5).intValue();
                int flags;
                // Bits 2 and 4 carry the known state of itemScope. Only when both are clear does
                // the composer compare it, using changed when bit 8 is clear and changedInstance
                // otherwise, and the result sets 4 for changed or 2 for same. Example: incoming 0
                // with an unchanged itemScope gives 2.
                if ((intValue & 6) == 0) {
                    flags = (((intValue & 8) == 0 ? ((ComposerImpl) composer).changed(itemScope) : ((ComposerImpl) composer).changedInstance(itemScope)) ? 4 : 2) | intValue;
                } else {
                    flags = intValue;
                }
                // menuState follows the same pattern with bits 16 and 32 and selector bit 64.
                // function0 always goes through changedInstance and lands in 128 or 256.
                if ((intValue & 48) == 0) {
                    flags |= ((intValue & 64) == 0 ? ((ComposerImpl) composer).changed(menuState) : ((ComposerImpl) composer).changedInstance(menuState)) ? 32 : 16;
                }
                if ((intValue & 384) == 0) {
                    flags |= ((ComposerImpl) composer).changedInstance(function0) ? 256 : 128;
                }
                // Skips the content when none of the arguments changed
                boolean changed = (flags & 1171) != 1170;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Bit 0 is the force bit handed to shouldExecute. Example: incoming 1024 with all
                // three arguments unchanged gives 1024|2|16|128 = 1170, the masked value equals
                // 1170, and changed is false. Incoming 1025 gives 1171, so changed is true. The
                // mask 1022 keeps bits 1 to 9 and drops bit 0 and bit 10 before renderMenu.
                if (composerImpl.shouldExecute(changed, flags & 1)) {
                    // itemScope is cast to MenuHandle, so a scope of another type throws
                    // ClassCastException here.
                    FeedItem.renderMenu((MenuHandle) itemScope, menuState, function0, composerImpl, flags & 1022);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                // Runs the same steps as kind 0, on the default branch's own locals.
                ItemScope itemScope2 = (ItemScope) obj;
                MenuState menuState2 = (MenuState) obj2;
                Function0 function02 = (Function0) obj3;
                Composer composer2 = (Composer) obj4;
                int intValue2 = ((Number) obj5).intValue();
                int flags2;
                if ((intValue2 & 6) == 0) {
                    flags2 = (((intValue2 & 8) == 0 ? ((ComposerImpl) composer2).changed(itemScope2) : ((ComposerImpl) composer2).changedInstance(itemScope2)) ? 4 : 2) | intValue2;
                } else {
                    flags2 = intValue2;
                }
                if ((intValue2 & 48) == 0) {
                    flags2 |= ((intValue2 & 64) == 0 ? ((ComposerImpl) composer2).changed(menuState2) : ((ComposerImpl) composer2).changedInstance(menuState2)) ? 32 : 16;
                }
                if ((intValue2 & 384) == 0) {
                    flags2 |= ((ComposerImpl) composer2).changedInstance(function02) ? 256 : 128;
                }
                boolean changed2 = (flags2 & 1171) != 1170;
                ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                if (composerImpl2.shouldExecute(changed2, flags2 & 1)) {
                    FeedItem.renderMenu((MenuHandle) itemScope2, menuState2, function02, composerImpl2, flags2 & 1022);
                } else {
                    composerImpl2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
