/*
 * Builds threads named lottie-P-thread-N. P comes from a static counter shared by all factories
 * and is taken once, when each factory is constructed. N comes from a per-factory counter, and
 * both counters start at 1. Threads join the security manager's group when one is installed,
 * otherwise the creating thread's group, and are non-daemon with maximum priority.
 */
package animutils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class LottieThreadFactory implements ThreadFactory {
   public static final AtomicInteger poolNumber;
   public final AtomicInteger threadNumber;
   public final ThreadGroup group;
   public final String namePrefix;

   public LottieThreadFactory() {
      this.threadNumber = new AtomicInteger(1);
      SecurityManager securityManager = System.getSecurityManager();
      ThreadGroup threadGroup;
      if (securityManager != null) {
         threadGroup = securityManager.getThreadGroup();
      } else {
         threadGroup = Thread.currentThread().getThreadGroup();
      }

      this.group = threadGroup;
      StringBuilder prefix = new StringBuilder("lottie-");
      // The first factory created gets the prefix lottie-1-thread-, the second lottie-2-thread-.
      prefix.append(poolNumber.getAndIncrement());
      prefix.append("-thread-");
      this.namePrefix = prefix.toString();
   }

   public final Thread newThread(Runnable runnable) {
      StringBuilder name = new StringBuilder();
      name.append(this.namePrefix);
      name.append(this.threadNumber.getAndIncrement());
      // Example: the first thread of the first factory is named lottie-1-thread-1. A stack size of
      // 0 leaves the size to the virtual machine's default.
      Thread thread = new Thread(this.group, runnable, name.toString(), 0L);
      thread.setDaemon(false);
      // 10 is Thread.MAX_PRIORITY.
      thread.setPriority(10);
      return thread;
   }

   static {
      poolNumber = new AtomicInteger(1);
   }
}
