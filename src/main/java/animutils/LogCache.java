/*
 * Keeps one static set that records which warning messages have already been logged.
 */
package animutils;

import java.util.HashSet;

public final class LogCache {
   public static final HashSet loggedMessages = new HashSet();
}
