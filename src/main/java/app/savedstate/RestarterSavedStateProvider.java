/*
 * Collects class names to restore and reports them as a string list in the Bundle returned from
 * saveState. The provider registers itself with the given registry under a fixed key during
 * construction. Names may be added with registerClass at any time, and each save copies the set as
 * it stands.
 */
package app.savedstate;

import android.os.Bundle;

import kotlin.collections.CollectionsKt;

import androidx.core.os.BundleKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Pair;

public final class RestarterSavedStateProvider implements SavedStateProvider {
    
    /**
     * Insertion order is kept and a repeated name is stored once, so the saved list has no
     * duplicates.
     */
    public final LinkedHashSet classesToRestore = new LinkedHashSet();
    
    public RestarterSavedStateProvider(SavedStateRegistry registry) {
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }
    
    @Override
    public final Bundle saveState() {
        Bundle bundle = BundleKt.bundleOf(Arrays.copyOf(new Pair[0], 0));
        List classNames = CollectionsKt.toList(classesToRestore);
        // putStringArrayList accepts only an ArrayList, so a list of another type is copied into
        // one.
        ArrayList classList = classNames instanceof ArrayList ? (ArrayList) classNames : new ArrayList(classNames);
        bundle.putStringArrayList("classes_to_restore", classList);
        
        return bundle;
    }
    
    public final void registerClass(String className) {
        classesToRestore.add(className);
    }
}
