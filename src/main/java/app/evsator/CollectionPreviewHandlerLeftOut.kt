// Branches of CollectionPreviewHandler that no app code creates (selector 0: only DictionaryRepository makes it, with 1);
// kept aside, not built: see README
package app.evsator

import app.EvsaTor.DictionaryRepository

private class CollectionPreviewHandlerLeftOut(val manager: DictionaryRepository, val callback: () -> Unit, val selector: Int) {
    fun leftOutKinds(p1: Any) {
        when (selector) {
            0 -> {
                p1 as WordRequest
                // The lock is released before the callback runs.
                manager.stateLock.notifyObservers()
                callback.invoke()
            }

        }
    }
}
