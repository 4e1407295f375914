/*
 * Packs several one-argument callbacks into one class, where kind picks the behaviour and items is
 * the list each behaviour works on. Kinds 0 and 1 are membership tests, kinds 2 and 3 walk the
 * list item by item, and the remaining kinds pass the list on to cqd or WordMaxiPopup.
 */
package app.evsator;

import android.util.Pair;

import app.layouts.popups.words.WordMaxiPopup;

import io.jaldafen.android.domain.use_cases.popup.cqd;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListDispatcher implements Function1 {
    public final int kind;
    public final ArrayList items;

    public ListDispatcher(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    /**
     * The argument is cast to whatever the chosen kind expects, so a mismatched argument throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        int index = 0;
        switch (this.kind) {
            // Kind 0 yields true only for a WordRecord missing from items, and kind 1 yields true
            // only for a DictionaryWord present in it; both rely on equals.
            case 0:
                return Boolean.valueOf(!this.items.contains((WordRecord) obj));
            case 1:
                return Boolean.valueOf(this.items.contains((DictionaryWord) obj));
            case 2:
                u2.zzax scope = (u2.zzax) obj;
                ArrayList list = this.items;
                // The size is read once, so items appended while the loop runs are not visited.
                int size = list.size();
                while (index < size) {
                    Object item = list.get(index);
                    index++;
                    u2.zzax.zzf(scope, (u2.zzay) item, 0, 0);
                }
                return Unit.INSTANCE;
            case 3:
                u2.zzax scope2 = (u2.zzax) obj;
                ArrayList list2 = this.items;
                int size2 = list2.size();
                while (index < size2) {
                    Object item2 = list2.get(index);
                    index++;
                    u2.zzax.zzi(scope2, (u2.zzay) item2, 0, 0);
                }
                return Unit.INSTANCE;
            case 4:
                return cqd.zze(this.items, (Pair) obj);
            case 5:
                return cqd.zzc(this.items, (Throwable) obj);
            default:
                // Kind 6 and any other value without its own case end up here.
                return WordMaxiPopup.onFilterSelected(this.items, (List) obj);
        }
    }
}
