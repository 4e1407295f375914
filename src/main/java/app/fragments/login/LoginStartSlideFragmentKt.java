/*
 * Holds one mutable package-private static string and nothing else.
 */
package app.fragments.login;

public abstract class LoginStartSlideFragmentKt {

    static String analyticsScreenLegacy = "";
}
