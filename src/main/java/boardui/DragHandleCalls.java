package boardui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** Lets Kotlin code that passes the Composer by hand call the @Composable {@code DragHandleMark}; only Java may do that. */
public final class DragHandleCalls {
    private DragHandleCalls() {
    }

    public static void content(Modifier modifier, Composer composer, int changed) {
        DragHandleKt.DragHandleMark(modifier, composer, changed & 14);
    }
}
