/*
 * Packs many zero-argument actions into one Function0: variant picks the action and target is the
 * object it acts on. invoke casts target to the type its branch expects, then calls a helper or
 * method of a list fragment, view item or payment view model, builds a polymorphic serial
 * descriptor, wraps a Context, or reads a packed value from a state. The result is whatever that
 * branch yields, and a target of the wrong type for its variant fails with ClassCastException only
 * when invoke runs.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.factory

import android.content.Context

import androidx.compose.runtime.MutableState

import app.evsator.ActiveGame
import app.fragments.BaseFragmentVM
import app.fragments.PersonalPlanStartBaseFragment
import app.fragments.lists.PhrasesListFragment
import app.fragments.lists.WordsListFragment
import app.fragments.lists.mainCatalog.BooksListFragment
import app.fragments.lists.mainCatalog.DialogsListFragment
import app.fragments.lists.mainCatalog.ExercisesListFragment
import app.fragments.lists.mainCatalog.PodcastsListFragment
import app.fragments.lists.mainCatalog.TranslatesListFragment
import app.fragments.lists.mainCatalog.VideopuzzlesListFragment
import app.fragments.lists.telteRen.DictionaryCollectionsSubListFragment
import app.fragments.words.DictionaryWordsListFragment
import app.fragments.words.collections.CollectionContentListFragment
import app.fragments.words.training.TrainingFinishWordsListFragment
import app.layouts.PERecyclerViewItems.DuelActiveGameViewItem
import app.layouts.PERecyclerViewItems.PerevodilkaAnswerViewItem
import app.layouts.PERecyclerViewItems.PhraseViewItem
import app.layouts.PERecyclerViewItems.TestViewItem
import app.layouts.popups.RemoveActionPopup
import app.payment2.MultiRoleHolder

import at.zzg
import at.zzi

import d2.zze

import holder.ContextHolder

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import serialization2.FunctionDispatcher

import m0.zzal

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor


import ru.cloudpayments.sdk.viewmodel.PaymentCardViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentFinishViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentMirPayViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentOptionsViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentProcessViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentSBPViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentSberPayViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentTPayViewModel

/**
 * target is stored untyped; only variant fixes its real type, so a caller must pair each variant
 * with the matching object.
 */
class ResolverFunction(
    // Selects which of the merged function bodies this instance runs.
    val variant: Int,
    val target: Any?
) : Function0<Any?> {

    override operator fun invoke(): Any? {
        // One branch per variant from 0 to 28; any other value, negative included, falls to the
        // final branch.
        return when (variant) {
            // Variants 0 and 1 run the same add-word popup helper, on the phrase list and on the
            // word list.
            0 -> PhrasesListFragment.runAddWordPopup(target as PhrasesListFragment)
            1 -> WordsListFragment.runAddWordPopup(target as WordsListFragment)
            // The descriptor is built under the name kotlinx.serialization.Polymorphic with an
            // empty values array, then paired with the serializer's baseClass.
            2 -> (target as PolymorphicSerializer<*>).let { polymorphicSerializer ->
                val values = arrayOf<SerialDescriptor>()
                // Passed below as the builder lambda, so invoking it decides which elements the
                // descriptor gets.
                val complexContext = FunctionDispatcher(1, polymorphicSerializer)

                // buildSerialDescriptor is used because the kind is PolymorphicKind.OPEN;
                // withContext ties the result to baseClass, so descriptors for different base
                // classes compare unequal.
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    *values,
                    builder = complexContext as ClassSerialDescriptorBuilder.() -> Unit
                ).let { serialDescriptor ->
                    serialDescriptor.withContext(polymorphicSerializer.baseClass)
                }
            }
            3 -> DictionaryWordsListFragment.onTrainingButtonTapped(target as DictionaryWordsListFragment)
            // Gives null when zze returns a zzi, otherwise casts to zzal, so a value of any other
            // type throws ClassCastException.
            4 -> (target as zzg).zze().let { value ->
                if (value is zzi) null else value as zzal
            }
            // Unlike its neighbours, variant 5 passes a popup, not a fragment, to the fragment
            // class's helper.
            5 -> CollectionContentListFragment.clearPopupLoader(target as RemoveActionPopup)
            // Variants 6 and 7 run a same-named retry helper on two different owner types.
            6 -> BaseFragmentVM.retryDownload(target as BaseFragmentVM)
            7 -> PersonalPlanStartBaseFragment.retryDownload(target as PersonalPlanStartBaseFragment)
            // Variants 8 to 13 call requestMainCatalogCallback on a different catalog list
            // fragment each, returning whatever it returns.
            8 -> (target as BooksListFragment).requestMainCatalogCallback()
            9 -> (target as DialogsListFragment).requestMainCatalogCallback()
            10 -> (target as ExercisesListFragment).requestMainCatalogCallback()
            11 -> (target as PodcastsListFragment).requestMainCatalogCallback()
            12 -> (target as TranslatesListFragment).requestMainCatalogCallback()
            13 -> (target as VideopuzzlesListFragment).requestMainCatalogCallback()
            14 -> TrainingFinishWordsListFragment.popBackFromFinish(target as TrainingFinishWordsListFragment)
            // Builds a new ContextHolder on each call around the holder's primary, which must be a
            // Context or the cast throws.
            15 -> ContextHolder(
                ((target as MultiRoleHolder).primary as Context)
            )
            // Variants 16 to 23 each call one helper of a different payment view model, passing
            // the model itself.
            16 -> PaymentCardViewModel.zzc(target as PaymentCardViewModel)
            17 -> PaymentFinishViewModel.zza(target as PaymentFinishViewModel)
            18 -> PaymentMirPayViewModel.zza(target as PaymentMirPayViewModel)
            19 -> PaymentOptionsViewModel.zzp(target as PaymentOptionsViewModel)
            20 -> PaymentProcessViewModel.zzf(target as PaymentProcessViewModel)
            21 -> PaymentSBPViewModel.zzd(target as PaymentSBPViewModel)
            22 -> PaymentSberPayViewModel.zzf(target as PaymentSberPayViewModel)
            23 -> PaymentTPayViewModel.zzi(target as PaymentTPayViewModel)
            24 -> DictionaryCollectionsSubListFragment.runUpdateCollectionsList(target as DictionaryCollectionsSubListFragment)
            // Variant 25 passes the ActiveGame model, not the view item, to openGame, unlike
            // variants 26 to 28.
            25 -> DuelActiveGameViewItem.openGame(target as ActiveGame)
            26 -> PerevodilkaAnswerViewItem.refreshLikesState(target as PerevodilkaAnswerViewItem)
            27 -> PhraseViewItem.refreshCommentsLbl(target as PhraseViewItem)
            // The final branch reads the packed Long held in model.zzc and passes it to
            // model.zza.zzad only when it differs from the sentinel and zze.zze returns false for
            // it; otherwise it returns null.
            28 -> TestViewItem.runProgressUpdate(target as TestViewItem)
            else -> (target as r3.zzb).let { model ->
                // Sentinel value: both packed halves are NaN floats.
                if (
                    ((model.zzc as MutableState<zze>).value as zze).zza
                    !=
                    9205357640488583168L
                    &&
                    !zze.zze(
                        ((model.zzc as MutableState<zze>)
                            .value as zze).zza)
                ) ((model.zzc as MutableState<zze>).value as zze).zza.let { packedValue ->
                    model.zza.zzad(packedValue)
                } else null
            }
        }
    }
}
