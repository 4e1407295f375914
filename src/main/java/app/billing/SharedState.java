package app.billing;

import handles.Handle;

/**
 * Static holders: sharedHandle stays null until assigned; emptyCache is built once with 0.
 */
public abstract class SharedState {
   public static Handle sharedHandle;
   public static final ActionFunction emptyCache = new ActionFunction(0);
}
