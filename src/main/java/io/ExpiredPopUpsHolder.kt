package io

import io.reactivex.subjects.PublishSubject

/**
 * Ids of pop-ups whose expiration time has passed; the popup use cases push and read them.
 */
object ExpiredPopUpsHolder {
    val expiredPopUps: PublishSubject<String> = PublishSubject.create()
}
