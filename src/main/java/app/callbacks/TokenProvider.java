package app.callbacks;

import io.jaldafen.android.core.main.CarrotSDK;

/**
 * Answer of the chat SDK's sign-in (CarrotSDK.auth, called by UserTracking with kind 27). No
 * caller reads the answer, and the tree holds no body for this kind, so both answers are ignored.
 */
public final class TokenProvider implements CarrotSDK.Callback<Boolean> {
    public final int kind;

    public TokenProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(Boolean result) {
    }

    @Override
    public void onFailure(Throwable t) {
    }
}
