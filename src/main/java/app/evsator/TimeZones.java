/*
 * Defines one fixed, ordered table of time-zone descriptions. Each entry pairs an integer hour
 * offset with a Russian zone name and a Russian list of regions. Offsets run from -11 through +12,
 * and the shared MoscowTimeZone.MOSCOW entry sits in the slot between +2 and +4.
 */
package app.evsator;

import java.util.List;

import app.ui.util.AbstractDecoder;

/**
 * Declared abstract with only a static member, so callers read TIMEZONES directly instead of
 * creating an instance.
 */
public abstract class TimeZones {
    /**
     * Holds 24 entries in ascending offset order. For every entry built here, the list index
     * equals the offset plus 11: offset -11 is at index 0, offset 5 at index 16 and offset 12 at
     * index 23. Inserting or removing an entry therefore shifts every later index. Some entries
     * pass an empty name and carry only region text. Several region texts start with a
     * parenthesised note that continues the name, for example "(США и Канада)".
     */
    public static final List TIMEZONES = AbstractDecoder.listOf(
            new TimeZoneInfo(-11, "", "Американское Самоа и Мидуэй, Ниуэ"),
            new TimeZoneInfo(-10, "", "Гавайи, Алеутские о-ва, Французская Полинезия"),
            new TimeZoneInfo(-9, "", "Аляска"),
            new TimeZoneInfo(-8, "Тихоокеанское время", "(США и Канада). Нижняя Калифорния"),
            new TimeZoneInfo(-7, "Горное время", "(США и Канада). Аризона, Колорадо, Монтана, Юта, Канзас, Небраска, Северная Дакота, Южная Дакота, Юкон"),
            new TimeZoneInfo(-6,
                    "Центральноамериканское время.",
                    "Центральная Америка, Мехико, Монтеррей, Саскачеван"
                    ),
            new TimeZoneInfo(-5,
                "Восточное время",
                "(США и Канада). Атлантическое побережье США, Гавана, Гаити, Богота, Лима, Рио-Бранко"
            ),
            new TimeZoneInfo(-4,
                    "Атлантическое время.",
                    "Каракас, Сантьяго, Пуэрто-Рико, Джордждаун, Ла-Пас, Бермуды"
                    ),
            new TimeZoneInfo(-3, "", "Бразилия, Буэнос-Айрес, Монтевидео, Сальвадор, Аргентина, Суринам"),
            new TimeZoneInfo(-2, "", "Гренландия, Южная Георгия, Южные Сандвичевы о-ва"),
            new TimeZoneInfo(-1, "", "Азорские о-ва, Кабо-Верде"),
            new TimeZoneInfo(
                    0,
                    "Всемирное координированное время",
                    "(по Гринвичу). Лондон, Дублин, Лиссабон, Рейкявик"
            ),
            new TimeZoneInfo(
                    1,
                    "Центральноевропейское и западноафриканское время.",
                    "Германия, Дания, Австрия, Норвегия, Нигерия, Тунис"
            ),
            new TimeZoneInfo(
                    2,
                    "Восточноевропейское и центральноафриканское время.",
                    "Калининград, Украина, Израиль, Латвия, Литва, Эстония, Болгария, Египет"
            ),
            MoscowTimeZone.MOSCOW,
            new TimeZoneInfo(
                    4,
                    "Самарское время.",
                    "Астрахань, Ижевск, Самара, Саратов, Грузия, Армения, Азербайджан, ОАЭ"
                    ),
            new TimeZoneInfo(
                    5,
                    "Екатеринбургское время.",
                    "Екатеринбург, Башкортостан, Пермский край, Астана, Ашхабад, Ташкент"
            ),
            new TimeZoneInfo(6, "Омское время.", "Омск, Бишкек, Кыргызстан, Бангладеш, Бутан"),
            new TimeZoneInfo(
                    7,
                    "Красноярское время.",
                    "Красноярск, Новосибирск, Томск, Таиланд, Вьетнам, Лаос"
            ),
            new TimeZoneInfo(
                    8,
                    "Иркутское и западноавстралийское время.",
                    "Иркутск, Бурятия, Китай, Индонезия, Малайзия, Сингапур"
            ),
            new TimeZoneInfo(
                    9, "Якутское время.", "Якутск, Благовещенск, Чита, Япония, Сеул, КНДР"
                    ),
            new TimeZoneInfo(
                    10,
                    "Владивостокское время.",
                    "Владивосток, Хабаровск, Канберра, Мельбурн, Сидней"
            ),
            new TimeZoneInfo(
                    11,
                    "Магаданское время.",
                    "Магадан, Сахалин, о.Норфлок, Соломоновы о-ва"
                    ),
            new TimeZoneInfo(
                    12,
                    "Камчатское время.",
                    "Петропавловск-Камчатский, Анадырь, Веллингтон, Окленд, Фиджи"
            )
    );
}
