/*
 * Turns any upstream stream into the shared stream of expired pop-up ids: each upstream item
 * subscribes again to ExpiredPopUpsHolder.expiredPopUps, with the chain built only at
 * subscription.
 */
package io.jaldafen.android.domain.use_cases.popup

import io.ExpiredPopUpsHolder
import io.reactivex.Observable
import io.reactivex.ObservableSource

fun <T> Observable<T>.expirationSubscribe(): Observable<String> = Observable.defer { flatMapExpiration(this) }

private fun <T> flatMapExpiration(observable: Observable<T>): Observable<String> {
    return observable.flatMap { applyExpirationMapper() }
}

private fun applyExpirationMapper(): ObservableSource<String> {
    return ExpiredPopUpsHolder.expiredPopUps
}
