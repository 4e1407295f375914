/*
 * A Function0 that calls one of two TranslateWorkFragment statics with the same fragment and ref;
 * the constructor's parameter order fixes which: (fragment, ref) builds hint steps, (ref,
 * fragment) handles hint dismissal.
 */
package app.tasks2

import app.fragments.tr.TranslateWorkFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class TranslateInvoker : Function0<Any?> {
    @JvmField val kind: Int
    @JvmField val fragment: TranslateWorkFragment
    @JvmField val ref: Ref.ObjectRef<*>

    constructor(fragment: TranslateWorkFragment, ref: Ref.ObjectRef<*>) {
        this.kind = 0
        this.fragment = fragment
        this.ref = ref
    }

    constructor(ref: Ref.ObjectRef<*>, fragment: TranslateWorkFragment) {
        this.kind = 1
        this.ref = ref
        this.fragment = fragment
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> TranslateWorkFragment.buildHintSteps(fragment, ref)
            else -> TranslateWorkFragment.onHintDismissed(fragment, ref)
        }
    }
}
