/*
 * Serves several composable callbacks of the form (Composer, Number), chosen by kind, where source
 * is the object each one reads. Kinds 0 to 2 return a label string read inside a replace group.
 * Kind 3 and the default are content bodies that check the changed flags before running or
 * skipping.
 */
package app.dispatch;

import android.app.RemoteAction;
import android.view.textclassifier.TextClassification;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.jvm.functions.Function2;
import app.items.LabeledItem;
import app.scope.DefaultScope;

import kotlin.Unit;

public final class TextLabelLambda implements Function2 {
    public final int kind;
    public final Object source;
    public TextLabelLambda(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Starting and ending a replace group around the read keeps the composer's groups
                // paired, and each kind uses its own fixed key.
                composerImpl.startReplaceGroup(666084174);
                String str = ((LabeledItem) this.source).label;
                composerImpl.endReplaceGroup();
                return str;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                composerImpl2.startReplaceGroup(950061013);
                // String.valueOf turns a null label into the four-letter text null rather than
                // throwing.
                String valueOf = String.valueOf(((TextClassification) this.source).getLabel());
                composerImpl2.endReplaceGroup();
                return valueOf;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                ComposerImpl composerImpl3 = (ComposerImpl) composer3;
                composerImpl3.startReplaceGroup(-1376593684);
                String charSequence = ((RemoteAction) this.source).getTitle().toString();
                composerImpl3.endReplaceGroup();
                return charSequence;
            case 3:
                Composer composer4 = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                boolean changed = (intValue & 3) != 2;
                ComposerImpl composerImpl4 = (ComposerImpl) composer4;
                if (composerImpl4.shouldExecute(changed, intValue & 1)) {
                    throw null;
                }
                composerImpl4.skipToGroupEnd();
                return Unit.INSTANCE;
            default:
                Composer composer5 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                // changed2 is false only when the low two bits are exactly 2, meaning bit 1 is set
                // and the force bit is clear. Incoming 3 or 0 both count as changed.
                boolean changed2 = (intValue2 & 3) != 2;
                ComposerImpl composerImpl5 = (ComposerImpl) composer5;
                // When it executes, this branch calls the stored content lambda with
                // DefaultScope.INSTANCE, the same composer and the fixed flags 6. Otherwise it
                // skips to the group end.
                if (composerImpl5.shouldExecute(changed2, intValue2 & 1)) {
                    ((ComposableLambda) this.source).invoke(DefaultScope.INSTANCE, composerImpl5, 6);
                } else {
                    composerImpl5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
