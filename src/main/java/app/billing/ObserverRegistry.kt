/*
 * Keeps observer callbacks in insertion order and runs all of them on notifyObservers.
 */
package app.billing

class ObserverRegistry {
    val observers = ArrayList<ObserverInfo>()

    /**
     * Adding the same observer twice keeps both entries, so its callback then runs twice.
     */
    fun addObserver(observer: Any, observerCallback: () -> Unit) {
        observers += ObserverInfo(observer, observerCallback)
    }

    fun clearObservers() {
        observers.clear()
    }

    /**
     * Removes every entry whose observer equals the argument, using FilterPredicate kind 0.
     */
    fun removeObserver(observer: Any) {
        observers.removeAll(FilterPredicate(0, observer) as (ObserverInfo) -> Boolean)
    }

    // Iterates over a copy so callbacks may change the registry.
    fun notifyObservers() {
        for (observer in observers.toList()) {
            observer.callback()
        }
    }
}
