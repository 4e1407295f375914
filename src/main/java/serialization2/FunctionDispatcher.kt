/*
 * Routes a one-argument callback to a fixed handler chosen by caseIndex. The target field holds
 * the object that the handler acts on.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package serialization2

import kotlinx.serialization.InternalSerializationApi
import app.evsator.Phrase as WordCollection
import app.fragments.words.collections.CollectionContentListFragment

// Single-argument callback shared by many call sites; caseIndex picks the behaviour.
class FunctionDispatcher(val caseIndex: Int, val target: Any) : Function1<Any?, Any?> {


    /**
     * Case 10 casts target to CollectionContentListFragment and p1 to WordCollection, and a
     * mismatched value throws ClassCastException. Any other case throws IllegalArgumentException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            10 -> CollectionContentListFragment
                .onCollectionLoaded(target as CollectionContentListFragment, p1 as WordCollection)
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}
