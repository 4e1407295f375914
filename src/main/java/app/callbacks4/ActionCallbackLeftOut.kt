/*
 * Runs one action chosen by discriminator on the two untyped slots, first and second, and returns
 * its result. Most kinds pass the pair to a fragment's static helper, for example to open an item
 * or to react to a closed result popup. Kind 6 launches a coroutine block. Kind 7 computes an
 * Offset from text layout state. Any kind not listed, 11, 12 and 28 among them, reads second as a
 * Yandex Pay result and finishes or fails the stored order. The result is the helper's value,
 * Unit, or an Offset for kind 7.
 */
package app.callbacks4

import androidx.compose.foundation.lazy.layout.zzaf
import androidx.compose.runtime.MutableState
import app.evsator.ContinuationDispatcher
import app.evsator.CrosswordInfo
import app.evsator.DialogItem
import app.evsator.DownloadItem
import app.evsator.DuelGame
import app.evsator.ExerciseItem
import app.evsator.FavoriteItem
import app.evsator.ItemDetails
import app.evsator.PerevodilkaItem
import app.evsator.PurchaseManager
import app.evsator.TestPreview
import app.billing.ServiceLocator
import app.fragments.crosswords.CrosswordsActiveGamesListFragment
import app.fragments.crosswords.CrosswordsStartFragment
import app.fragments.crosswords.CrosswordsWorkFragment
import app.fragments.danetka.DanetkaWorkFragment
import app.fragments.dialogs.DialogStartFragment
import app.fragments.duel.DuelFinishedGamesFragment
import app.fragments.ex.ExerciseWorkFragment
import app.fragments.lists.PerevodilkaListFragment
import app.fragments.lists.PhrasesFinalListFragment
import app.fragments.lists.downloads.DownloadsBaseFragment
import app.fragments.lists.downloads.DownloadsPrimaryListFragment
import app.fragments.lists.favorite.FavoriteBaseFragment
import app.fragments.lists.favorite.FavoritePrimaryListFragment
import app.fragments.tests.TestsListFragment
import app.fragments.tests.vocabulary.VocabularyTestFragment
import app.fragments.tr.TranslateWorkFragment
import app.fragments.trainer.TrainerWorkFragment
import app.fragments.words.ImportWordsFragment
import app.fragments.words.collections.CollectionContentListFragment
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.popups.RemoveActionPopup
import app.layouts.popups.VocabularyTestCheckPopup
import localization.Strings
import com.yandex.pay.YPayResult
import g1.zzbb
import g1.zzbd
import k0.zzad
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import u2.zzaw
import w2.zzai
import w2.zzm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Branches of ActionCallback that no app code creates (only 11 and 12, by DialogWorkFragment, and 28, by
 * CollectionContentListFragment, are created; the others
 * are run inline by their screens, or copy coroutine and Compose text internals, or answer a Yandex Pay result that
 * nothing starts); kept aside, not built: see README.
 */
private class ActionCallbackLeftOut(
    val discriminator: Int,
    val first: Any?,
    val second: Any?,
) {
    /**
     * Fixes discriminator to 6, so a scope and a block always take the launch branch.
     */
    constructor(scope: CoroutineScope, block: Function1<*, *>) : this(6, scope, block)

    /**
     * Each branch casts the slots before calling anything, so a slot of the wrong type fails with
     * ClassCastException before the helper runs.
     */
    fun invoke(): Any? = when (discriminator) {
        0 -> CrosswordsActiveGamesListFragment.openGame(
            first as CrosswordsActiveGamesListFragment,
            second as CrosswordInfo,
        )

        1 -> CrosswordsStartFragment.onItemsLoaded(
            first as CrosswordsStartFragment,
            second as List<*>,
        )

        2 -> CrosswordsWorkFragment.handleLoadedRef(
            first as CrosswordsWorkFragment,
            second as Ref.ObjectRef<*>,
        )

        3 -> CrosswordsWorkFragment.fillLine(
            first as LineContainerLayout,
            second as List<*>,
        )

        // Here the details come first and the fragment second, the reverse of kinds 0 to 2.
        4 -> {
            val details = first as ItemDetails
            CrosswordsWorkFragment.openDetails(
                second as CrosswordsWorkFragment,
                details,
            )
        }

        // All the result-popup kinds (5, 8, 16 and 18) take the popup first and the fragment
        // second.
        5 -> CrosswordsWorkFragment.onResultPopupClosed(
            first as TaskResultPopup,
            second as CrosswordsWorkFragment,
        )

        // An empty context and default start make the block run under the scope's own context and
        // be scheduled at once. The returned Job is dropped, and the branch yields Unit.
        6 -> {
            (first as CoroutineScope).launch(
                kotlin.coroutines.EmptyCoroutineContext,
                kotlinx.coroutines.CoroutineStart.DEFAULT,
                zzaf(second as Function1<Any?, Any?>, null) as suspend CoroutineScope.() -> Unit,
            )
            Unit
        }

        7 -> {
            val manager = first as zzbb
            // The size is a packed Long. Only its high 32 bits, read as an Int and halved, are
            // used below, as the largest distance allowed.
            val size = ((second as MutableState<Any?>).value as u3.zzl).zza
            val position = manager.zzk()
            // Both coordinates NaN unless a center is found below.
            var center = 9205357640488583168L
            // Each null or empty check below leaves center at its starting value, so the branch
            // falls back rather than failing.
            if (position != null) {
                val offset = position.zza
                val text = manager.zzn()
                if (text != null && text.zzb.length != 0) {
                    val handle = (manager.zzq_2 as MutableState<Any?>).value as v0.zzac?
                    val mapping = if (handle == null) -1 else zzbd.`$SwitchMap$v0$zzac`[handle.ordinal]
                    if (mapping != -1) {
                        // Mappings 1 and 2 take the high 32 bits of zzo().zzb, and mapping 3 takes
                        // the low 32 bits. Any other value except -1 throws. Example: zzb =
                        // 0x0000000500000009 gives 5 for mappings 1 and 2, and 9 for mapping 3.
                        val packed = if (mapping != 1 && mapping != 2) {
                            if (mapping != 3) {
                                throw NoWhenBranchMatchedException()
                            }
                            manager.zzo().zzb and 0xffffffffL
                        } else {
                            manager.zzo().zzb shr 32
                        }
                        val index = packed.toInt()
                        val state = manager.zzd
                        if (state != null) {
                            val layout = state.zzd()
                            if (layout != null) {
                                val currentState = manager.zzd
                                if (currentState != null) {
                                    val layoutText = currentState.zza.zza
                                    if (layoutText != null) {
                                        // The translated index is clamped to the text length.
                                        // Example: a length of 10 and a translated index of 14
                                        // give 10.
                                        val charIndex = manager.zzb_2.zzb(index).coerceIn(0, layoutText.zzb.length)
                                        val x = Float.fromBits((layout.zzd(offset) shr 32).toInt())
                                        val layoutResult = layout.zza
                                        val paragraph = layoutResult.zzb
                                        val line = paragraph.zzd(charIndex)
                                        val lineLeft = layoutResult.zze(line)
                                        val lineRight = layoutResult.zzf(line)
                                        // x is clamped between the line's two edges in whichever
                                        // order they come. Example: edges 120 and 40 with x at 150
                                        // give 120.
                                        val clampedX = x.coerceIn(min(lineLeft, lineRight), max(lineLeft, lineRight))
                                        // The center is set only when u3.zzl.zza(size, 0L) holds
                                        // or when clamping moved x by no more than half the size's
                                        // high part. Example: with a half of 20, an x of 150
                                        // clamped to 120 moved 30, so center stays unchanged.
                                        if (u3.zzl.zza(size, 0L) ||
                                            !(abs(x - clampedX) > (size shr 32).toInt() / 2)
                                        ) {
                                            val lineTop = paragraph.zzf(line)
                                            // y is the midpoint between the line top and
                                            // zzb(line). Example: 100 and 140 give 120.
                                            val y = (paragraph.zzb(line) - lineTop) / 2 + lineTop
                                            // The Float bits of clampedX fill the high half and
                                            // those of y the low half. The mask keeps a negative
                                            // y's sign-extended bits out of x.
                                            center = (clampedX.toRawBits().toLong() shl 32) or
                                                (y.toRawBits().toLong() and 0xffffffffL)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            androidx.compose.ui.geometry.Offset(center)
        }

        8 -> {
            DanetkaWorkFragment.onResultPopupClosed(
                first as TaskResultPopup,
                second as DanetkaWorkFragment,
            )
        }

        9 -> {
            TestsListFragment.openTest(
                first as TestPreview,
                second as TestsListFragment,
            )
        }

        10 -> {
            DialogStartFragment.openDialog(
                first as DialogStartFragment,
                second as DialogItem,
            )
        }

        13 -> {
            VocabularyTestFragment.onCheckPopupClosed(
                first as ContinuationDispatcher,
                second as VocabularyTestCheckPopup,
            )
        }

        14 -> {
            (first as at.zzg).zzc(second)
            Unit
        }

        15 -> {
            DuelFinishedGamesFragment.openGame(
                first as DuelFinishedGamesFragment,
                second as DuelGame,
            )
        }

        16 -> {
            TranslateWorkFragment.onResultPopupClosed(
                first as TaskResultPopup,
                second as TranslateWorkFragment,
            )
        }

        17 -> {
            ExerciseWorkFragment.onExerciseItem(
                first as ExerciseWorkFragment,
                second as ExerciseItem,
            )
        }

        18 -> {
            TrainerWorkFragment.onResultPopupClosed(
                first as TaskResultPopup,
                second as TrainerWorkFragment,
            )
        }

        19 -> {
            val node = first as k0.zzl
            val scope = second as zzai
            node.zzas = node.zzan.zza(
                scope.zza_2.zzg(),
                scope.layoutDirection,
                scope,
            )
            Unit
        }

        // The value lands in the shared ObjectRef for the caller to read after invoke returns; the
        // branch itself yields Unit.
        20 -> {
            (first as Ref.ObjectRef<Any?>).element =
                zzm.zzh(second as zzad, zzaw.zza)
            Unit
        }

        21 -> {
            PerevodilkaListFragment.openItem(
                first as PerevodilkaListFragment,
                second as PerevodilkaItem,
            )
        }

        22 -> {
            PhrasesFinalListFragment.onRefsReady(
                first as Ref.ObjectRef<*>,
                second as Ref.ObjectRef<*>,
            )
        }

        // first is passed on uncast, so any value reaches onItemAction; kind 26 does the same for
        // favorites.
        23 -> {
            DownloadsBaseFragment.onItemAction(
                first,
                second as DownloadsBaseFragment,
            )
        }

        24 -> {
            DownloadsPrimaryListFragment.openItem(
                first as DownloadsPrimaryListFragment,
                second as DownloadItem,
            )
        }

        25 -> {
            ImportWordsFragment.onButtonClicked(
                first as ImportWordsFragment,
                second as LabeledButtonView,
            )
        }

        26 -> {
            FavoriteBaseFragment.onItemAction(
                first,
                second as FavoriteBaseFragment,
            )
        }

        27 -> {
            FavoritePrimaryListFragment.openItem(
                first as FavoritePrimaryListFragment,
                second as FavoriteItem,
            )
        }

        else -> {
            // The pending order is read from ServiceLocator.store and cleared at the end of every
            // handled outcome, so a second result finds a null store and does nothing.
            val purchase = second as YPayResult
            if (purchase is YPayResult.Success) {
                val data = ServiceLocator.store
                if (data != null) {
                    // On success, PurchaseManager is asked for the order with the stored
                    // callbacks.
                    PurchaseManager.instance.getOrder(data.orderId, data.callback, data.errorCallback)
                }
            } else if (purchase is YPayResult.Cancelled) {
                val data = ServiceLocator.store
                if (data != null) {
                    // A cancel passes an empty message to the error callback, while a failure
                    // passes the localized order-processing error.
                    data.errorCallback?.invoke("")
                }
            } else {
                // A result that is none of the three kinds throws before the store is cleared, so
                // the order stays stored.
                if (purchase !is YPayResult.Failure) {
                    throw NoWhenBranchMatchedException()
                }
                val data = ServiceLocator.store
                if (data != null) {
                    data.errorCallback?.invoke(Strings.getLocalized("purchase_cloud_order_process_error"))
                }
            }
            ServiceLocator.store = null
            Unit
        }
    }
}
