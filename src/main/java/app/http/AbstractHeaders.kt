/*
 * Stores headers as a map from each name to a list of values, copied from the constructor input
 * and then read through get, getValues, entries and forEachHeader; equals and hashCode both work
 * on the entries set.
 */
package app.http

import java.util.Collections

abstract class AbstractHeaders(values: Map<String, List<String>>) : Headers2
{
    val headerMap: MutableMap<String, MutableList<String>> = HeaderNameMap<MutableList<String>>().apply()
    {
        values.forEach()
        {
            // Each list is copied into a new ArrayList, so later edits to the caller's lists do
            // not reach this map.
            this[it.key] = ArrayList<String>(it.value.size).apply()
            {
                repeat(it.value.size)
                {
                    index ->
                    this.add(it.value[index])
                }
            }
        }
    }

    override fun isValid(): Boolean
    {
        return true
    }

    override fun equals(other: Any?): Boolean
    {
        if(this === other)
        {
            return true
        }

        var result = false

        if(other is Headers2)
        {
            // A Headers2 that reports itself invalid is never equal to this one.
            if(other.isValid())
            {
                result = this.entries() == other.entries()
            }
        }


        return result
    }

    override fun get(name: String): String?
    {
        val values = this.headerMap[name]

        return if(values != null)
        {
            // An absent name and an empty list both give null.
            values.firstOrNull()
        }
        else
        {
            null
        }
    }

    override fun hashCode(): Int
    {
        val entries = entries()
        return (true.hashCode() * 961) + entries.hashCode()
    }

    override val isEmpty: Boolean
        get() = this.headerMap.isEmpty()

    override fun entries(): Set<Map.Entry<String, List<String>>>
    {
        return Collections.unmodifiableSet(this.headerMap.entries)
    }

    override fun getValues(name: String): MutableList<String>?
    {
        // Returns the stored list itself, so edits to it change these headers.
        return this.headerMap[name]
    }

    override fun forEachHeader(block: (String, List<String>) -> Unit)
    {
        for (entry in this.headerMap.entries)
        {
            block(entry.key, entry.value)
        }
    }
}
