/*
 * HistoryEntry is a serializable id and name pair served by HistorySerializerFactory.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class HistoryEntry {
    public static final HistorySerializerFactory Companion = new HistorySerializerFactory();
    public int id;
    public String name;
}
