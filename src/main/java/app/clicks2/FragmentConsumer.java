/*
 * Wraps an AudiopuzzlesWorkFragment as a Kotlin one-argument function. The kind fixed at
 * construction picks which static fragment handler receives the value, and that handler's result
 * is returned unchanged. Kind 0 takes a Boolean download-availability flag, and every other kind
 * takes a List of puzzles.
 */
package app.clicks2;

import app.fragments.ap.AudiopuzzlesWorkFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class FragmentConsumer implements Function1 {
    public final int kind;
    public final AudiopuzzlesWorkFragment fragment;

    public FragmentConsumer(AudiopuzzlesWorkFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                // Unboxing into a primitive means a null value throws NullPointerException here.
                boolean downloadAvailable = (Boolean) value;
                return AudiopuzzlesWorkFragment.onDownloadAvailability(this.fragment, downloadAvailable);
            }
            default: {
                List puzzles = (List) value;
                return AudiopuzzlesWorkFragment.onDownloaded(this.fragment, puzzles);
            }
        }
    }
}
