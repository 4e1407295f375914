/*
 * Maps a kind number, a stored target and one untyped argument to one of many one-argument
 * operations: building serial descriptors, starting and filtering conversations, font resolution,
 * drag offsets, layout and clamping updates, an edit-command log line, and forwarding results to
 * fragment and payment view model handlers. Each instance is fixed to one kind by caseIndex and
 * holds the object that kind acts on in target; every call goes through leftOutKinds, which casts
 * target and p1 to the types that kind expects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package serialization2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.zzv
import app.fragments.ProfileFragment
import app.fragments.WordsStartFragment
import app.fragments.books.BookDescriptionFragment
import app.fragments.lists.history.HistoryListFragment
import app.fragments.lists.mainCatalog.BooksListFragment
import app.fragments.lists.mainCatalog.DialogsListFragment
import app.fragments.lists.mainCatalog.ExercisesListFragment
import app.fragments.lists.mainCatalog.PodcastsListFragment
import app.fragments.lists.mainCatalog.TranslatesListFragment
import app.fragments.lists.mainCatalog.VideopuzzlesListFragment
import app.fragments.lists.search.SearchPrimaryListFragment
import app.fragments.lists.search.SearchSecondaryListFragment
import app.fragments.words.ImportWordsFragment
import app.fragments.words.collections.CollectionContentListFragment
import app.fragments.words.stats.StatFragment
import app.fragments.wordsman.WordsmanRatingListFragment
import app.fragments.wordsman.WordsmanStartFragment
import kotlinx.serialization.internal.TripleSerializer
import drag.DragHolder
import editing.CommitTextCommand
import editing.CommitTextOnlyCommand
import editing.DeleteAllCommand
import editing.DeleteRangeCommand
import editing.EditCommand
import editing.FinishComposingTextCommand
import editing.MoveCursorCommand
import editing.SetComposingTextCommand
import editing.SetSelectionCommand
import fonts.FontFamilyResolver
import fonts.TypefaceRequest
import styling.TextStyler
import foundation.LayoutObserver
import foundation.OffsetClamper
import foundation.TextInputSession
import geometry.PackedOffset
import kotlin.jvm.internal.Reflection
import layout.Coordinates
import layout.NodeEntry
import app.evsator.Book
import app.evsator.Book2
import app.evsator.Card
import app.evsator.ExercisePreview
import app.evsator.PodcastPreview
import app.evsator.Preferences
import app.evsator.ProgressRecord2
import app.evsator.TranslatePreview
import app.evsator.TypedWordLists
import app.evsator.VideoPuzzleEntry
import models.WordCollection
import pointer.EventUtils
import androidx.compose.ui.input.pointer.PointerInputChange as PlaybackEvent
import ru.cloudpayments.sdk.api.models.CloudpaymentsBinInfoResponse
import ru.cloudpayments.sdk.viewmodel.PaymentCardViewModel
import ru.cloudpayments.sdk.viewmodel.PaymentMirPayViewModel
import text.StringFormatter
import vectors.ArrayHolder
import localization.Strings
import conversation.ConversationFactory
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.jaldafen.android.lib.network.responses.start_conversation.StartConversationResponse
import io.reactivex.Observable
import java.io.File
import users.UserContext
import wrappers.ErrorWrapperFactory
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlin.reflect.KClass

/**
 * Branches of FunctionDispatcher that no built code creates (kinds 0-3 are created by ContextualSerializer,
 * ResolverFunction, conversations/SwitchFunction, ConversationRxFunction, none built; kinds 0-1 copy
 * kotlinx.serialization's descriptor builders and read its private members; kinds 2-3, the support chat's, name
 * ConversationFactory, ErrorWrapperFactory and UserContext, which stand nowhere, and their creators are not built);
 * library copies (Compose text input, fonts, drag, layout, kotlinx.serialization) and fragment lambdas nothing
 * makes. Kept aside, not built: see README.
 */
private class FunctionDispatcherLeftOut(val caseIndex: Int, val target: Any) {

    /**
     * Builds kind 9 with command as target, so case 9 can mark that same command when it is
     * logged.
     */
    constructor(command: EditCommand, session: TextInputSession) : this(9, command)

    /**
     * Picks the branch by caseIndex; 10 and any other value without its own branch take the last,
     * PaymentMirPayViewModel branch. A target or p1 of the wrong type raises ClassCastException.
     */
    private fun leftOutKinds(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                // Clears the builder's annotations; the Unit result is what a descriptor-building
                // lambda returns.
                builder.annotations = emptyList()
                Unit
            }
            1 -> {
                val serializer = target as PolymorphicSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Elements are added in order, so "type" gets index 0 and "value" index 1.
                builder.element("type", StringSerializer.descriptor)
                // The value descriptor is named after the base class, e.g. base class Animal gives
                // "kotlinx.serialization.Polymorphic<Animal>"; a class without a simple name gives
                // "null" inside the brackets.
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" +
                            (serializer.baseClass as KClass<*>).simpleName + ">",
                        SerialKind.CONTEXTUAL,
                        *emptyArray<SerialDescriptor>()
                    )
                )
                // Takes the annotations from the serializer, unlike kind 0, which leaves them
                // empty.
                builder.annotations = serializer._annotations
                Unit
            }
            2 -> {
                val file = target as File
                val user = p1 as UserContext
                // Starts a conversation for the user's id with the file, then passes the response
                // through ErrorWrapperFactory kind 10, built around a ConversationFactory of kind
                // 2.
                val response: Observable<StartConversationResponse> =
                    CarrotSdkAccess.getService().carrotLib.startConversation(user.userId, file)
                val factory = ConversationFactory(2)
                response.flatMap(ErrorWrapperFactory(factory, 10))
            }
            3 -> {
                val set = target as Set<Any?>
                val user = p1 as DataConversation
                val id = user.id
                // A conversation with no id is always kept; otherwise only ids in the set pass,
                // e.g. with set {5}, id 5 gives true and id 7 false.
                id == null || set.contains(id)
            }
            4 -> {
                val resolver = target as FontFamilyResolver
                val request = p1 as TypefaceRequest
                // Resolves a copy of the request whose first field is null, keeping weight, style,
                // synthesis and cache key, and returns the resolved value.
                resolver.resolve(
                    TypefaceRequest(
                        null, request.fontWeight, request.fontStyle, request.fontSynthesis, request.cacheKey
                    )
                ).value
            }
            5 -> ImportWordsFragment.onWordsLoaded(target as ImportWordsFragment, p1 as List<*>)
            6 -> {
                // Adds the pointer movement to the stored drag offset.
                val holder = target as zzv
                val color = p1 as PlaybackEvent
                val offset = EventUtils.positionDelta(color, false)
                val scope = holder.zzb_2 as DragHolder
                // The change is consumed before the stored offset is read and again after the new
                // one is written.
                color.consume()
                val old = (scope.dragState as MutableState<Any?>).value as PackedOffset
                // The delta packs x's float bits in the high 32 bits and y's in the low 32; e.g.
                // (1.0f, 2.0f) is 0x3F800000_40000000.
                val cx = Float.fromBits((offset shr 32).toInt())
                val cy = Float.fromBits((0xffffffffL and offset).toInt())
                // Repacks in the same layout; the mask on y keeps a negative y's sign-extended
                // bits out of the x half, which would otherwise overwrite x.
                val newKey = PackedOffset.plus(
                    old.packedValue,
                    ((cx.toRawBits().toLong() shl 32) or
                        (cy.toRawBits().toLong() and 0xFFFFFFFFL))
                )
                (scope.dragState as MutableState<Any?>).value = PackedOffset(newKey)
                color.consume()
                Unit
            }
            7 -> {
                val scope = target as LayoutObserver
                val access = p1 as Coordinates
                val behavior = scope.node
                behavior.coordinates = access
                // Bounds are compared only while pendingCheck is set; a null or unchanged bound
                // leaves needsUpdate alone, and the flag is cleared afterwards either way, so
                // later calls skip the check until it is set again.
                if (behavior.pendingCheck) {
                    val j = behavior.visibleBounds()
                    if (j != null && !behavior.boundsMatch(j, behavior.previousBounds)) {
                        behavior.needsUpdate = true
                        behavior.requestUpdate()
                    }
                }
                behavior.pendingCheck = false
                Unit
            }
            8 -> {
                val layout = target as OffsetClamper
                val offset = p1 as PackedOffset
                // Clamps the packed offset between the layout's lower and upper bounds and wraps
                // the result again.
                val clamped = layout.clamp(layout.lowerBound, offset.packedValue, layout.upperBound)
                PackedOffset(clamped)
            }
            9 -> {
                val data = target as EditCommand
                val command = p1 as EditCommand
                // The command identical (===) to the target is prefixed " > " and every other with
                // three spaces, so log lines stay aligned.
                val builder = StringFormatter.builderOf(if (data === command) " > " else "   ")
                val description = when (command) {
                    is CommitTextCommand -> {
                        // Only the text's length is logged, not the text itself, followed by the
                        // new cursor position and a closing bracket.
                        val details = StringBuilder("CommitTextCommand(text.length=")
                        details.append(command.annotatedString.text.length)
                        details.append(", newCursorPosition=")
                        TextStyler.appendClosing(details, command.newCursorPosition, ')')
                    }
                    // SetComposingTextCommand is kept out of this branch and handled by the final
                    // one in the same length-only form.
                    !is SetComposingTextCommand ->
                        when (command) {
                            is SetSelectionCommand -> command.toString()
                            is DeleteRangeCommand -> command.toString()
                            is CommitTextOnlyCommand -> command.toString()
                            is MoveCursorCommand -> command.toString()
                            is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                            is DeleteAllCommand -> "DeleteAllCommand()"
                            else -> "Unknown EditCommand: " +
                                (Reflection.getOrCreateKotlinClass(command.javaClass).simpleName
                                    ?: "{anonymous EditCommand}")
                        }
                    else -> {
                        val cmd = command as SetComposingTextCommand
                        val details = StringBuilder("SetComposingTextCommand(text.length=")
                        details.append(cmd.annotatedString.text.length)
                        details.append(", newCursorPosition=")
                        TextStyler.appendClosing(details, cmd.newCursorPosition, ')')
                    }
                }
                builder.append(description).toString()
            }
            // Kinds 11 to 20 and 23 to 27 forward p1 to a static handler on the fragment held as
            // target.
            11 -> ProfileFragment
                .onDownloadCompleted(target as ProfileFragment, p1 as Preferences)
            12 -> WordsStartFragment
                .onDownloadData(target as WordsStartFragment, p1 as ProgressRecord2)
            13 -> HistoryListFragment.onHideCompletedToggled(target as HistoryListFragment, p1 as Boolean)
            14 -> StatFragment
                .onHistoryLoaded(target as StatFragment, p1 as TypedWordLists)
            15 -> BooksListFragment
                .invokeOpenPreview(target as BooksListFragment, p1 as Book2)
            16 -> DialogsListFragment
                .invokeOpenPreview(target as DialogsListFragment, p1 as Card)
            17 -> ExercisesListFragment
                .invokeOpenPreview(target as ExercisesListFragment, p1 as ExercisePreview)
            18 -> PodcastsListFragment
                .openPreview(target as PodcastsListFragment, p1 as PodcastPreview)
            19 -> TranslatesListFragment
                .openPreviewDescription(target as TranslatesListFragment, p1 as TranslatePreview)
            20 -> VideopuzzlesListFragment
                .openPreviewDescription(target as VideopuzzlesListFragment, p1 as VideoPuzzleEntry)
            21 -> {
                val serializer = target as TripleSerializer<*, *, *>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Elements go in first, second, third order, taking indexes 0, 1 and 2, each
                // described by its component serializer.
                builder.element("first", serializer.aSerializer.descriptor)
                builder.element("second", serializer.bSerializer.descriptor)
                builder.element("third", serializer.cSerializer.descriptor)
                Unit
            }
            22 -> {
                val holder = target as ArrayHolder
                val descriptor = holder.content
                val size = holder.size
                // Only the first size entries are refreshed; slots of content past size are not
                // touched.
                for (j in 0 until size) {
                    (descriptor[j] as NodeEntry).refresh()
                }
                Unit
            }
            23 -> BookDescriptionFragment
                .onBookLoaded(target as BookDescriptionFragment, p1 as Book)
            24 -> SearchPrimaryListFragment
                .onFocusChanged(target as SearchPrimaryListFragment, p1 as Boolean)
            25 -> SearchSecondaryListFragment
                .onFocusChanged(target as SearchSecondaryListFragment, p1 as Boolean)
            26 -> WordsmanRatingListFragment
                .onDownloadCompleted(target as WordsmanRatingListFragment, p1 as List<*>)
            27 -> WordsmanStartFragment
                .loadGameWords(target as WordsmanStartFragment, p1 as Boolean)
            // Kind 28 and the last branch forward p1 to payment view model handlers, a bin info
            // response and a throwable respectively.
            28 -> PaymentCardViewModel
                .zzb(target as PaymentCardViewModel, p1 as CloudpaymentsBinInfoResponse)
            else -> PaymentMirPayViewModel
                .zzc(target as PaymentMirPayViewModel, p1 as Throwable)
        }
    }
}
