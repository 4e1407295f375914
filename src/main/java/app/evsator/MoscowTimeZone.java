/*
 * Supplies one shared MOSCOW constant as a TimeZoneInfo subclass.
 */
package app.evsator;

/**
 * MOSCOW is built once, at class initialization, with id 3.
 */
public final class MoscowTimeZone extends TimeZoneInfo{public static final MoscowTimeZone MOSCOW=new MoscowTimeZone(3,"Московское время.","Москва, Санкт-Петербург, Волгоград, Минск, Тегеран, Стамбул, Восточная Африка");
 public MoscowTimeZone(int zoneId,String zoneName,String cities){super(zoneId,zoneName,cities);
 }
}
