/*
 * The contract for a component that supplies its state as a Bundle whenever saveState is called.
 */
package app.savedstate;

import android.os.Bundle;

public interface SavedStateProvider {
    Bundle saveState();
}
