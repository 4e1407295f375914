/*
 * Bundles a zone id, name and cities string in public final fields.
 */
package app.evsator;

public class TimeZoneInfo{public final int zoneId;public final String zoneName;public final String cities;
 public TimeZoneInfo(int zoneId,String zoneName,String cities){this.zoneId=zoneId;this.zoneName=zoneName;this.cities=cities;
 }
}
