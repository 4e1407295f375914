/*
 * When invoked, runs DictionaryRepository.completeWhenAll with the two shared counters, the owner
 * and the target. Invocations differ only in the boolean flag that selector chooses.
 */
package app.evsator

import androidx.lifecycle.zzav
import app.EvsaTor.DictionaryRepository
import kotlin.jvm.internal.Ref
import app.callbacks2.ConstantProvider

internal class VocabularyTestLoadCallback : () -> Unit {

    val firstRef: Ref.IntRef

    val secondRef: Ref.IntRef

    val owner: zzav

    val target: ConstantProvider

    private val selector: Int

    constructor(
        firstRef: Ref.IntRef,
        secondRef: Ref.IntRef,
        owner: zzav,
        target: ConstantProvider,
        selector: Int
    ) {
        this.firstRef = firstRef
        this.secondRef = secondRef
        this.owner = owner
        this.target = target
        this.selector = selector
    }

    override fun invoke() {
        val testIds: Boolean
        when (selector) {
            // Selectors 1 and 3 pass false; every other value, including 0 and 2, passes true.
            1, 3 -> testIds = false
            else -> testIds = true
        }
        DictionaryRepository.completeWhenAll(firstRef, secondRef, owner, target, testIds)
    }
}
