/*
 * Wraps a fragment and a Ref holder as a no-argument callback. The constructor's argument order
 * picks the action: fragment first calls handleRef, ref first calls finishHint.
 */
package app.callbacks5

import app.fragments.perevodilka.PerevodilkaWorkFragment
import kotlin.jvm.internal.Ref

class PerevodilkaCallback : () -> Unit {

    private val kind: Int

    private val fragment: PerevodilkaWorkFragment

    private val ref: Ref.ObjectRef<*>

    constructor(fragment: PerevodilkaWorkFragment, ref: Ref.ObjectRef<*>) {
        kind = 0
        this.fragment = fragment
        this.ref = ref
    }

    constructor(ref: Ref.ObjectRef<*>, fragment: PerevodilkaWorkFragment) {
        kind = 1
        this.ref = ref
        this.fragment = fragment
    }

    override fun invoke(): Unit = when (kind) {
        0 -> fragment.handleRef(ref)
        else -> fragment.finishHint(ref)
    }

}
