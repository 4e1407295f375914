/*
 * Service-locator object with four public providers, three of which back getters that cast the
 * provider's get() result to CarrotApi, Context or Tracker. The fields are assigned from outside
 * and must be set before a getter runs, or the call fails on a null provider; extraProvider has no
 * getter here.
 */
package app.carrot;

import android.content.Context;

import inject.Provider;

import io.jaldafen.android.lib.CarrotApi;

import tracking.Tracker;

public final class Components implements Component {
    public Provider apiProvider;
    public Provider contextProvider;
    public Provider trackerProvider;
    public Provider extraProvider;

    public final CarrotApi getApi() {
        return (CarrotApi) this.apiProvider.get();
    }

    public final Context getContext() {
        return (Context) this.contextProvider.get();
    }

    public final Tracker getTracker() {
        return (Tracker) this.trackerProvider.get();
    }
}
