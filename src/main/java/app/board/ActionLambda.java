/*
 * Bundles several behaviours behind one Function0, with the constructor's variant and target
 * deciding what invoke does. Variants 0, 1 and 2 cast the target to Function0, call it and return
 * Unit. Any other variant casts the target to zzbr and walks its zza list in order, keying each
 * entry into a HashSlotMap. Each key maps to either a single entry or a GrowableList of all
 * entries sharing that key, and the map is returned wrapped in GroupedEntries.
 */
package app.board;

import androidx.compose.runtime.zzav;
import androidx.compose.runtime.zzaw;
import androidx.compose.runtime.zzbr;
import collection.EmptyArrays;
import collection.GrowableList;
import collection.HashSlotMap;
import grouping.GroupedEntries;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Variants 0 to 2 run the wrapped action; the last one groups the recorded entries by key.
public final class ActionLambda implements Function0 {
    /**
     * Picks the branch in invoke; every value other than 0, 1 and 2 takes the grouping branch.
     */
    public final int variant;
    /**
     * Cast in invoke according to variant: to Function0 for variants 0 to 2, to zzbr otherwise.
     */
    public final Object target;

    public ActionLambda(int i, Object obj) {
        this.variant = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int absent;
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        Object obj = this.target;
        switch (variant) {
            case 0:
                ((Function0) obj).invoke();
                return unit;
            case 1:
                ((Function0) obj).invoke();
                return unit;
            case 2:
                ((Function0) obj).invoke();
                return unit;
            default:
                ArrayList entries = ((zzbr) obj).zza;
                int size = entries.size();
                HashSlotMap groups = new HashSlotMap(size);
                int count = entries.size();
                for (int index = 0; index < count; index++) {
                    zzaw entry = (zzaw) entries.get(index);
                    Object value = entry;
                    Object data = entry.zzb;
                    int kind = entry.zza;
                    // Entries with data are keyed by kind and data, the others by kind alone
                    Object key = data != null ? new zzav(kind, entry.zzb) : Integer.valueOf(kind);
                    // findSlot returns the key's slot when the key is present and a negative value
                    // when it is absent; the negative value is turned back into an index further
                    // down.
                    int slot = groups.findSlot(key);
                    if (slot < 0) {
                        absent = 1;
                    } else {
                        absent = 0;
                    }
                    // A key seen once holds the bare entry. Its second occurrence replaces it with
                    // a GrowableList of capacity 2 holding both entries, and later occurrences are
                    // appended to that list. For example, entries e0, e1 and e2 with kinds 3, 3
                    // and 5 and no data give {3: [e0, e1], 5: e2}.
                    Object existing = absent != 0 ? null : groups.values[slot];
                    if (existing != null) {
                        if (existing instanceof GrowableList) {
                            GrowableList list = (GrowableList) existing;
                            list.add(value);
                            value = list;
                        } else {
                            Object[] empty = EmptyArrays.EMPTY;
                            GrowableList list = new GrowableList(2);
                            list.add(existing);
                            list.add(value);
                            value = list;
                        }
                    }
                    if (absent != 0) {
                        // A negative slot encodes the insertion point as its complement
                        int insertAt = ~slot;
                        // A new key and its value are written straight into the backing arrays at
                        // the decoded insertion index.
                        groups.keys[insertAt] = key;
                        groups.values[insertAt] = value;
                    } else {
                        groups.values[slot] = value;
                    }
                }
                return new GroupedEntries(groups);
        }
    }
}
