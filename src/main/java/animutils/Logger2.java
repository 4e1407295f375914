/*
 * Writes Android warnings under the LOTTIE tag at most once per distinct message text. Each logged
 * message goes into the static set held by LogCache. That set only grows, so a repeated message
 * stays silent for the life of the process.
 */
package animutils;

import android.util.Log;

import java.util.HashSet;

public abstract class Logger2 {
   public static final LogCache cache = new LogCache();

   public static void init() {
      cache.getClass();
   }

   public static void warnOnce(String message) {
      cache.getClass();
      HashSet logged = LogCache.loggedMessages;
      if (!logged.contains(message)) {
         Log.w("LOTTIE", message, (Throwable)null);
         logged.add(message);
      }
   }

   public static void warnOnceWithError(String message, Throwable error) {
      cache.getClass();
      HashSet logged = LogCache.loggedMessages;
      // The check uses only the message, so a later call with the same text but a different error
      // is dropped.
      if (!logged.contains(message)) {
         Log.w("LOTTIE", message, error);
         logged.add(message);
      }
   }
}
