/*
 * Key-value pair whose value can be replaced through setValue, and which equals any Map.Entry that
 * has an equal key and an equal value.
 */
package app.http

internal class MapEntry(override val key: Any, value: Any) : MutableMap.MutableEntry<Any, Any>
{
    var v: Any

    override val value: Any
        get()
        {
            return this.v
        }

    init
    {
        this.v = value
    }

    override fun setValue(newValue: Any): Any
    {
        this.v = newValue
        return newValue
    }

    override fun equals(other: Any?): Boolean
    {
        var result = false

        if(other != null)
        {
            if(other is Map.Entry<*,*>)
            {
                val otherEntry = other as Map.Entry<Any, Any>

                if(otherEntry.key == this.key)
                    if(otherEntry.value == this.v)
                        result = true
            }
        }

        return result
    }

    override fun hashCode(): Int
    {
        // For key "a" (hash 97) and value "b" (hash 98) this gives 97 + 527 + 98 = 722.
        return this.key.hashCode() + 527 + this.v.hashCode()
    }

    override fun toString(): String
    {
        return "${this.key}=${this.v}"
    }
}
