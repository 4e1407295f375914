package app.billing;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/**
 * Static holders: googleSignInClient stays null until assigned; emptyCache is built once with 0.
 */
public abstract class SharedState {
   public static GoogleSignInClient googleSignInClient;
   public static final ActionFunction emptyCache = new ActionFunction(0);
}
