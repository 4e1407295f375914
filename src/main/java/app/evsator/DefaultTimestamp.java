/*
 * Single default instance whose timestamp is read once from ServerClock at class load; startData
 * stays null.
 */
package app.evsator;

public final class DefaultTimestamp {
   public LessonBookingStartData startData;
   public static final DefaultTimestamp instance;
   public long timestamp;

   static {
      DefaultTimestamp defaults = new DefaultTimestamp();
      defaults.timestamp = ServerClock.instance.getServerTime();
      instance = defaults;
   }

}
