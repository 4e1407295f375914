/*
 * Builds lookup tables that turn enum positions into small case numbers, starting at 1, for switch
 * statements; the ExperienceLevel table is the one published as $EnumSwitchMapping$0.
 */
package app.evsator;

public abstract class EnumMapHolder {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] levelMap = new int[ExperienceLevel.values().length];
      // Each store sits in its own try, so a NoSuchFieldError for one enum constant still lets the
      // other entries be filled; a skipped slot keeps 0.
      try {
         levelMap[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ExperienceLevel level = ExperienceLevel.UNKNOWN;
         levelMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         ExperienceLevel level = ExperienceLevel.UNKNOWN;
         levelMap[2] = 3;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = levelMap;
      int[] contactMap = new int[ContactMethod.values().length];
      try {
         contactMap[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ContactMethod method = ContactMethod.CALL;
         contactMap[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         ContactMethod method = ContactMethod.CALL;
         contactMap[2] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
