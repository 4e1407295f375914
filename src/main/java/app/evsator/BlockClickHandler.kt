package app.evsator

import app.billing.CacheManager
import app.clicks3.RegistrationFunction as SectionSelectCallback

/**
 * String callback for a [CourseSection]. In [mode] 0 it loads the section images
 * and then selects the section; in any other mode it selects the section directly.
 */
class BlockClickHandler : Function1<Any?, Unit> {
    /**
     * The argument order of the constructor decides mode. A mode 0 handler passes a mode 1 handler
     * as the completion, so the section is selected only after its images load.
     */
    @JvmField
    val mode: Int

    @JvmField
    val block: CourseSection

    @JvmField
    val onSelect: SectionSelectCallback

    constructor(block: CourseSection, onSelect: SectionSelectCallback) {
        mode = 0
        this.block = block
        this.onSelect = onSelect
    }

    constructor(onSelect: SectionSelectCallback, block: CourseSection) {
        mode = 1
        this.onSelect = onSelect
        this.block = block
    }

    override fun invoke(o: Any?) {
        // The argument must be a String in both modes, even though mode 1 ignores it; anything
        // else throws ClassCastException.
        o as String
        when (mode) {
            0 -> {
                CacheManager.loadOrFetch(
                    block.buildImages().url,
                    block.buildImages().cacheKey,
                    block.buildImages().fileName,
                    BlockClickHandler(onSelect, block)
                )
            }

            else -> {
                onSelect.invoke(block)
            }
        }
    }
}
