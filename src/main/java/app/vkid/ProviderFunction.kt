/*
 * Supplies a new ClassTagHolder on each call; the shared INSTANCE serves as a Lazy initializer.
 */
package app.vkid

import app.tag.ClassTagHolder
import kotlin.jvm.internal.Lambda

internal class ProviderFunction(arity: Int) : Lambda<ClassTagHolder>(arity), () -> ClassTagHolder {

    override fun invoke(): ClassTagHolder = ClassTagHolder()

    companion object {
        @JvmField
        val INSTANCE = ProviderFunction(0)
    }
}
