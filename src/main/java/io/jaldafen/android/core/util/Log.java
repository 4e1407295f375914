/*
 * Wraps android.util.Log and prefixes every tag with "CQ_", so tag "Net" logs as "CQ_Net"; debug
 * lines print only when CarrotSDK.isDebug() is true.
 */
package io.jaldafen.android.core.util;


import io.jaldafen.android.core.main.CarrotSDK;

public abstract class Log {

    public static void e(String tag, String message) {
        android.util.Log.e("CQ_" + tag, message);
    }

    /**
     * Logs only the exception's toString(), so no stack trace is written.
     */
    public static void e(String tag, Exception exception) {
        android.util.Log.e("CQ_" + tag, exception.toString());
    }

    public static void e(String tag, Throwable throwable) {
        android.util.Log.e("CQ_" + tag, throwable.toString());
    }

    public static void d(String tag, String message) {
        if (CarrotSDK.isDebug())
            android.util.Log.d("CQ_" + tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i("CQ_" + tag, message);
    }
}
