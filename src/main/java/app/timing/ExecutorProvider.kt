/*
 * Builds dispatchers for four fixed singletons. Each instance maps its index to a qualifier
 * annotation, fetches the Executor bound under that qualifier from the container and wraps it in
 * an ExecutorDispatcher.
 */
package app.timing

import java.util.concurrent.Executor
import core.ExecutorDispatcher
import annotations.Background
import annotations.Blocking
import annotations.Lightweight
import annotations.Ui
import components.ComponentContainer
import components.ComponentFactory
import components.Qualified

internal class ExecutorProvider private constructor(
    private val index: Int,
) : ComponentFactory {

    override fun create(container: ComponentContainer): Any {
        // Index 3 and any other value fall through to Ui, so UI(3) resolves the Ui executor.
        val annotationType = when (index) {
            0 -> Blocking::class.java
            1 -> Lightweight::class.java
            2 -> Background::class.java
            else -> Ui::class.java
        }
        val qualified = Qualified(annotationType, Executor::class.java)
        // A null or non-Executor result from the container makes this cast throw.
        val executor: Executor = container.get(qualified) as Executor
        return ExecutorDispatcher(executor)
    }

    companion object {
        val BLOCKING: ExecutorProvider = ExecutorProvider(0)
        val LIGHTWEIGHT: ExecutorProvider = ExecutorProvider(1)
        val BACKGROUND: ExecutorProvider = ExecutorProvider(2)
        val UI: ExecutorProvider = ExecutorProvider(3)
    }
}
