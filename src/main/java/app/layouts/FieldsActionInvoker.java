/*
 * Action over a ClozeLayout's edit fields, stored as pairs whose first element is the
 * ValidatedEditText. Kind 0 clears focus from every field. Any other kind collects each field's
 * text in list order and passes the list to the holder's callback when editTextListener is set.
 */
package app.layouts;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import app.ui.util.AbstractDecoder;

import kotlin.Pair;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FieldsActionInvoker implements Function0 {
    // 0 clears focus of all fields, otherwise reports their texts
    public final int kind;

    public final ClozeLayout host;

    public FieldsActionInvoker(ClozeLayout host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ArrayList editTextViews = this.host.editTextViews;
                // The size is taken once before the loop, so the list must not change while the
                // fields are being cleared.
                int size = editTextViews.size();
                int i = 0;
                while (i < size) {
                    int next = i + 1;
                    ((ValidatedEditText) ((Pair) editTextViews.get(i)).getFirst()).clearFocus();
                    i = next;
                }
                return Unit.INSTANCE;
            default:
                ClozeLayout clozeLayout = this.host;
                CallbackHolder callbackHolder = clozeLayout.editTextListener;
                if (callbackHolder != null) {
                    ArrayList fields = clozeLayout.editTextViews;
                    ArrayList texts = new ArrayList();
                    int fieldCount = fields.size();
                    int index = 0;
                    while (index < fieldCount) {
                        int nextIndex = index + 1;
                        // Each text is wrapped in a one-element list and appended, so texts ends
                        // with exactly one string per field, in field order; a null text becomes
                        // "null" through String.valueOf.
                        CollectionsKt.addAll(texts, AbstractDecoder.singletonListOf(String.valueOf(((ValidatedEditText) ((Pair) fields.get(index)).getFirst()).getText())));
                        index = nextIndex;
                    }
                    // The holder's callback must be set before this runs; only the holder itself
                    // is checked for null.
                    callbackHolder.callback.invoke(texts);
                }
                return Unit.INSTANCE;
        }
    }
}
