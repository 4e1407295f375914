/*
 * Pairs an observer key with the callback to run on notify.
 */
package app.billing

data class ObserverInfo(val observer: Any, val callback: () -> Unit)
