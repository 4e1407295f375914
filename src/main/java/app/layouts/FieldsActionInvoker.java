package app.layouts;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import app.ui.util.AbstractDecoder;

import kotlin.Pair;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Acts on every field of the cloze layout in list order; the first element of each entry is the
 * field.
 */
public final class FieldsActionInvoker implements Function0 {
    // 0 clears focus of all fields, otherwise reports their texts
    public final int kind;

    public final ClozeLayout host;

    public FieldsActionInvoker(ClozeLayout clozeLayout, int i) {
        this.kind = i;
        this.host = clozeLayout;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ArrayList arrayList = this.host.editTextViews;
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    int i2 = i + 1;
                    ((ValidatedEditText) ((Pair) arrayList.get(i)).getFirst()).clearFocus();
                    i = i2;
                }
                return Unit.INSTANCE;
            default:
                ClozeLayout clozeLayout = this.host;
                // Without a listener nothing is collected. Otherwise one string per field is
                // reported in order, so a layout with no fields reports an empty list.
                CallbackHolder callbackHolder = clozeLayout.editTextListener;
                if (callbackHolder != null) {
                    ArrayList arrayList2 = clozeLayout.editTextViews;
                    ArrayList arrayList3 = new ArrayList();
                    int size2 = arrayList2.size();
                    int i3 = 0;
                    while (i3 < size2) {
                        int i4 = i3 + 1;
                        // String.valueOf turns a null text into "null" instead of skipping the
                        // field.
                        CollectionsKt.addAll(arrayList3, AbstractDecoder.singletonListOf(String.valueOf(((ValidatedEditText) ((Pair) arrayList2.get(i3)).getFirst()).getText())));
                        i3 = i4;
                    }
                    callbackHolder.callback.invoke(arrayList3);
                }
                return Unit.INSTANCE;
        }
    }
}
