/*
 * Stores each incoming pop-up message. For every item it starts image caching, inserts the message
 * into the pop-up table with status "PROCESS" and, if an expiration time is set, schedules a timer
 * that pushes the id into the expired-pop-up subject read by expirationSubscribe. The message is
 * then passed on unchanged.
 */
package io.jaldafen.android.domain.use_cases.popup

import e1.CacheCompletion
import io.ExpiredPopUpsHolder
import io.jaldafen.android.application.SdkApplication
import io.jaldafen.android.data.db.popup.PopUpDbEntity
import io.jaldafen.android.data.network.wss_responses.PopUpMessage
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import java.sql.Timestamp
import java.util.concurrent.TimeUnit
import ur.zze
import vr.ImageObservable
import wr.UserSession

fun Observable<PopUpMessage>.saveNewPopUp(): Observable<PopUpMessage> = Observable.defer { saveNewPopUps(this) }

private fun saveNewPopUps(observable: Observable<PopUpMessage>): Observable<PopUpMessage> {
    return observable.flatMap { savePopUp(observable, it) }
}

private fun saveImages(message: PopUpMessage): Observable<PopUpMessage> {
    // CacheCompletion is created on first use, and later calls reuse the same instance.
    if (CacheCompletion.instance == null) {
        CacheCompletion.instance = CacheCompletion(25)
    }
    val cacheCompletion = CacheCompletion.instance!!
    val settingsObservable = cacheCompletion.observable as ImageObservable
    return settingsObservable.flatMap { applySaveImagesMapper(message, it) }
}

private fun applySaveImagesMapper(message: PopUpMessage, settings: UserSession): ObservableSource<PopUpMessage> {
    val savedImages = Single.just(message).saveImages(settings.imagesConfig).zzf(zze.zzc)
    return mr.zzd(savedImages, br.zzb.zza(), 1).toObservable()
}

private fun savePopUp(observable: Observable<PopUpMessage>, message: PopUpMessage): Observable<PopUpMessage> {
    // Image saving runs on its own: only the first emission is taken and results and errors are
    // ignored, so an image failure never stops the insert.
    saveImages(message)
            .take(1)
            .subscribe({ }, { })
    ExpiredPopUpsHolder.expiredPopUps
    val entity = PopUpDbEntity(message.id, "PROCESS", message.jsonForStoring, message.expirationTime,
            message.backgroundColor)
    SdkApplication.getInstance().getDatabase().popUpDao().insert(entity)
    if (entity.expirationTime > 0L) {
        val id = entity.id
        // expirationTime is read as epoch seconds; for example, 100 s from now gives 100000 ms,
        // and a past time gives a negative delay.
        val delay = entity.expirationTime * 1000 - Timestamp(System.currentTimeMillis()).time
        // The expiration timer never fires sooner than 30 seconds from now
        val timerDelay = if (delay < 30000L) 30000L else delay
        Observable.just(true)
                .delay(timerDelay, TimeUnit.MILLISECONDS)
                .subscribe({ ExpiredPopUpsHolder.expiredPopUps.onNext(id) }, { })
    }
    return Observable.just(message)
}
