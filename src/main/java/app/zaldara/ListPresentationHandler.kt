/*
 * Packs many small callbacks into one function object, with type picking the branch that runs on
 * each input: filters and identity mappers, error loggers, no-op consumers, a trigger-response
 * handler that refreshes the trigger table, serializer lookup by class, and a reader of
 * composition locals. Apart from type there is no state, and every numbered branch first casts its
 * input to the type it expects, so passing the wrong kind of object raises ClassCastException.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.zaldara

import android.content.Context
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.read
import app.conversations.ConversationRxFunction
import kotlin.reflect.KClass
import kotlinx.serialization.builtins.nullable
import api.ApiResult
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.core.util.Log
import io.jaldafen.android.data.db.triggers.TriggerDbEntity
import io.jaldafen.android.lib.network.responses.base.Meta
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.jaldafen.android.lib.network.responses.triggers.TriggersResponse
import io.reactivex.Observable
import composition.AudioInfo
import composition.CacheCompletion
import composition.ComposeNode
import composition.ComposeState
import composition.EntryUpdate
import kotlinx.serialization.internal.isInterface
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.serializerOrNull
import attachments.Attachment
import responses.ResponseData
import ui.android.interop.ComposeKeys
import ui.android.interop.ResponseKeys
import acknowledgements.Acknowledgement
import chat.ConversationHolder
import sessions.UserSession

// The type selects which of the grouped functions this instance performs.
class ListPresentationHandler(val type: Int) : Function1<Any, Any?>
{
    /**
     * Any type outside 0 to 28 reaches the else branch, which ignores obj.
     */
    override fun invoke(obj: Any): Any?
    {
        when(type)
        {
            0 ->
            {
                val elem = obj as MessageData
                // Accepts every MessageData; only the cast can reject an input.
                return true
            }

            1 ->
            {
                return obj as MessageData
            }

            2 ->
            {
                val exception = obj as Throwable
                // Types 2, 3, 4, 7, 8, 9, 11, 13 and 14 all behave alike: log the throwable under
                // the ListPresentation tag and return Unit.
                Log.e("ListPresentation", exception)

                return Unit
            }

            3 ->
            {
                val e = obj as Throwable
                Log.e("ListPresentation", e)

                return Unit
            }

            4 ->
            {
                val throwable = obj as Throwable
                Log.e("ListPresentation", throwable)

                return Unit
            }

            5 ->
            {
                val item = obj as ConversationHolder
                // True only when the holder has a conversation; type 6 dereferences it with !!, so
                // holders must pass this check first or type 6 throws.
                return if(item.conversation == null)
                {
                    false
                }
                else
                {
                    true
                }
            }

            6 ->
            {
                val item = obj as ConversationHolder
                // Besides the null check, the conversation must also be a DataConversation or the
                // cast throws.
                return item.conversation!! as DataConversation
            }

            7 ->
            {
                val result = obj as Throwable
                Log.e("ListPresentation", result)

                return Unit
            }

            8 ->
            {
                val e = obj as Throwable
                Log.e("ListPresentation", e)

                return Unit
            }

            9 ->
            {
                val e = obj as Throwable
                Log.e("ListPresentation", e)

                return Unit
            }

            10 ->
            {
                val userSession = obj as UserSession
                return userSession
            }

            11 ->
            {
                val e = obj as Throwable
                Log.e("ListPresentation", e)

                return Unit
            }

            12 ->
            {
                val it = obj as DataConversation
                // Types 12, 16, 17, 20, 21, 22, 23 and 24 only cast their input and return Unit.
                return Unit
            }

            13 ->
            {
                val e = obj as Throwable
                Log.e("ListPresentation", e)

                return Unit
            }

            14 ->
            {
                val it = obj as Throwable
                Log.e("ListPresentation", it)

                return Unit
            }

            15 ->
            {
                val inlineSkipped = obj as Acknowledgement
                inlineSkipped.acknowledge()

                return Unit
            }

            16 ->
            {
                val metadata = obj as Attachment
                return Unit
            }

            17 ->
            {
                val time = obj as Long

                return Unit
            }

            18 ->
            {
                val values = obj as CompositionLocalMap
                val serializer = EntryUpdate.defaultKind

                // Context and ResponseData are read as non-null, so a missing value in either slot
                // makes the cast fail, while the compose state may be absent.
                val context = values.read(ComposeKeys.contextSlot) as Context
                val responseData = values.read(ResponseKeys.responseDataKey) as ResponseData
                val data = values.read(AudioInfo.stateKey) as ComposeState?

                return if(data != null)
                {
                    // Without a state the result is null; otherwise the completion is built from
                    // the state's composition and slot.
                    CacheCompletion(context, responseData, data.composition, data.slot)
                }
                else
                {
                    null
                }
            }

            19 ->
            {
                val e = obj as Int
                return ComposeNode(e)
            }

            20 ->
            {
                val text = obj as Int
                return Unit
            }

            21 ->
            {
                val message = obj as List<Any>
                return Unit
            }

            22 ->
            {
                val stat = obj as ApiResult
                return Unit
            }

            23 ->
            {
                val e = obj as ApiResult
                return Unit
            }

            24 ->
            {
                val isError = obj as Boolean
                return Unit
            }

            25 ->
            {
                val errorTriggers = obj as Throwable
                // Turns an error into a TriggersResponse whose meta has status 600 and the
                // throwable's toString as error; fed to type 26, such a response skips the
                // database and yields false.
                return TriggersResponse().apply {
                    meta = Meta().apply {
                        status = 600
                        error = errorTriggers.toString()
                    }
                }
            }

            26 ->
            {
                val triggersResponse = obj as TriggersResponse
                if (triggersResponse.meta != null)
                {
                    // The trigger table is rewritten only when meta is present, status is 200 and
                    // data is non-null.
                    if (triggersResponse.meta!!.status == 200 && triggersResponse.data != null)
                    {
                        val dao = CarrotSdkAccess.getLibComponent().sdkDataBase.triggerDao()

                        // deleteAll runs before the insert even when the filtered list is empty;
                        // data with kinds 1, 7 and 7 leads to two inserted rows.
                        dao.deleteAll()
                        val entityList = triggersResponse.data!!
                            .filter { it.kind?.toInt() == 7 }
                            .map { trigger ->
                                try {
                                    // A null id, url or comparison becomes an empty string.
                                    TriggerDbEntity(trigger.id ?: "", trigger.kind?.toInt() ?: -1, trigger.url ?: "", trigger.comparison ?: "")
                                } catch (e: Throwable) {
                                    // If building an entity throws, a placeholder with empty
                                    // strings and kind 0 is inserted in its place, keeping the
                                    // list the same length as the filtered triggers.
                                    return@map TriggerDbEntity("", 0, "", "")
                                }
                            }

                        dao.insert(entityList)
                    }
                }
                // Emits true when status is 200, even if data was null; a missing meta emits
                // false.
                return Observable.just(triggersResponse.meta?.status == 200)
            }
            27 ->
            {
                val outToken = obj as KClass<Any>

                // A registered serializer is used first; enum descriptors fall back to
                // PolymorphicSerializer; any other descriptor gives null.
                var result = outToken.serializerOrNull() as KSerializer<Any>?

                if(result == null)
                {
                    // Only interfaces fall back to PolymorphicSerializer; any other class with no
                    // serializer returns null.
                    if(outToken.isInterface())
                        result = PolymorphicSerializer(outToken)
                }

                return result
            }

            28 ->
            {
                val desc = obj as KClass<Any>

                // Same lookup as type 27, with the result wrapped as nullable.
                var it = desc.serializerOrNull() as KSerializer<Any>?

                if(it == null)
                {
                    if(desc.isInterface())
                        it = PolymorphicSerializer(desc)
                }

                return if(it != null)
                {
                    // Once a serializer is found, it is made nullable; with none, null
                    // is returned.
                    it.nullable
                }
                else
                {
                    null
                }
            }

            else ->
            {
                // Emits a single true on each subscription, and doOnNext runs the wrapped action
                // with that value before it passes downstream.
                return Observable.just(true).doOnNext(ErrorActionWrapper(ConversationRxFunction(0), 8))
            }
        }
    }
}
