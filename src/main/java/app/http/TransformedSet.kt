package app.http


// Set view that converts elements with inTransform on the way into the delegate and with outTransform on the way out.
internal class TransformedSet(val delegate: MutableSet<Any>, val outTransform: Function1<Any, Any>, val inTransform: Function1<Any, Any>) : MutableSet<Any>
{
    // Size of the delegate, captured once at construction.
    val cachedSize: Int

    init
    {
        // This captured count is not used by size, which reads the delegate on every call so it
        // reflects later adds or removes through this view or the delegate.
        this.cachedSize = delegate.size
    }

    override fun add(element: Any): Boolean
    {
        val any = this.inTransform(element)
        return this.delegate.add(any)
    }

    override fun addAll(elements: Collection<Any>): Boolean
    {
        val collection = this.toInnerList(elements)
        return this.delegate.addAll(collection)
    }

    override fun clear()
    {
        this.delegate.clear()
    }

    override fun contains(element: Any): Boolean
    {
        // The argument is converted first, so a lookup matches only if inTransform yields a value
        // equal to the stored inner element.
        val any = this.inTransform(element)
        return this.delegate.contains(any)
    }

    override fun containsAll(elements: Collection<Any>): Boolean
    {
        val collection = this.toInnerList(elements)
        return this.delegate.containsAll(collection)
    }

    override fun equals(other: Any?): Boolean
    {
        var result = false

        if(other != null)
        {
            if(other is Set<*>)
            {
                // The comparison uses outward values, so other must hold outTransform results;
                // both containsAll checks are needed because one alone only proves a subset.
                val outerList = this.toOuterList(this.delegate)

                if (other.containsAll(outerList) && outerList.containsAll(other as Collection<Any>))
                    result = true
            }
        }

        return result
    }

    override fun hashCode(): Int
    {
        // The hash comes from the stored inner elements, not from their outTransform results.
        return this.delegate.hashCode()
    }

    override fun isEmpty(): Boolean
    {
        return this.delegate.isEmpty()
    }

    override fun iterator(): MutableIterator<Any>
    {
        return TransformedIterator(this)
    }

    override fun remove(element: Any): Boolean
    {
        val any = this.inTransform(element)
        return this.delegate.remove(any)
    }

    override fun removeAll(elements: Collection<Any>): Boolean
    {
        val collection = this.toInnerList(elements)
        return this.delegate.removeAll(collection)
    }

    override fun retainAll(elements: Collection<Any>): Boolean
    {
        val collection = this.toInnerList(elements)
        return this.delegate.retainAll(collection)
    }

    override val size: Int
        get()
        {
            return this.delegate.size
        }

    override fun toString(): String
    {
        return toOuterList(this.delegate).toString()
    }

    fun toInnerList(collection: Collection<Any>): ArrayList<Any>
    {
        // Capacity is the collection size, with 10 as the fallback.
        val list = ArrayList<Any>((collection as? Collection<*>)?.size ?: 10)

        for (item in collection)
        {
            val any = this.inTransform(item)
            list.add(any)
        }

        return list
    }

    fun toOuterList(collection: Collection<Any>): ArrayList<Any>
    {
        val list = ArrayList<Any>((collection as? Collection<*>)?.size ?: 10)

        for (item in collection)
        {
            val any = this.outTransform(item)
            list.add(any)
        }

        return list
    }
}
