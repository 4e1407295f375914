/*
 * Runs one of two thread bodies, chosen when the thread is built. The first is a decode loop that
 * keeps calling decodeNextBuffer on a SimpleDecoder until it returns false. The second runs a
 * Runnable passed with an ExecutorThreadFactory, at a lowered priority and, if the factory asks
 * for it, with network access forbidden. The mode field picks the branch in run and target holds
 * the matching owner object, so the two must always agree.
 */
package app.media.decoder;

import android.os.StrictMode;
import android.util.Log;

import executor.ExecutorThreadFactory;

public final class DecoderThread  extends Thread {
    // 0 runs the decode loop of a SimpleDecoder, 1 runs a task created by an ExecutorThreadFactory.
    public final int mode;
    public final Object target;


    public DecoderThread(ExecutorThreadFactory factory, Runnable runnable, String name) {
        super(runnable, name);
        this.mode=1;
        this.target=factory;

    }

    /**
     * Does not start itself; SimpleDecoder's constructor calls start only after both buffer pools
     * are built.
     */
    public DecoderThread(SimpleDecoder simpleDecoder) {
        super("ExoPlayer:SimpleDecoder");
        this.mode=0;
        this.target=simpleDecoder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:


                SimpleDecoder simpleDecoder = (SimpleDecoder) this.target;

    // An interrupt while waiting on the decoder's lock is rethrown unchecked, so the thread ends
    // with an error instead of quietly leaving the loop.
    try {
      while (simpleDecoder.decodeNextBuffer()) {
        // Do nothing.
      }
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }


                break;
            default:

                // Applies to the calling thread, which is this one because run executes on it; on
                // Android a higher value means a lower priority than the default of 0.
                android.os.Process.setThreadPriority(9);
                if (((ExecutorThreadFactory) this.target).preventNetworkOperations) {
                    StrictMode.setThreadPolicy(
                            new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    // Any Throwable from the task is caught and logged only when error-level
                    // logging is enabled for the tag, so the thread still ends normally.
                    super.run();
                } catch (Throwable t) {

                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                    }
                }

                break;
        }

    }
}
