/*
 * Callback contract with one hook for NetworkException failures and one for text messages.
 */
package net.alvalix;

public abstract class ErrorListener {
    public abstract void onFailure(NetworkException networkException);

    public abstract void onMessage(String str);
}
