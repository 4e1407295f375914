/*
 * DefaultTopics exposes a fixed list of five triples: each holds a topic key such as "travel", an
 * empty middle string and a Russian display title.
 */
package app.evsator;

import java.util.List;

import kotlin.Triple;

public abstract class DefaultTopics {
    public static final List<Triple<String, String, String>> topics = kotlin.collections.CollectionsKt.listOf(new Triple[]{new Triple("business-2", "", "Деловой разговор"), new Triple("travel", "", "Путешествия"), new Triple("acquaintance", "", "Знакомство"), new Triple("learning", "", "Учеба"), new Triple("working", "", "Работа")});
}
