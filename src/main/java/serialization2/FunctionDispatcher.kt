@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package serialization2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.internal.StringSerializer
import conversation.ConversationFactory
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.network.responses.conversation.DataConversation
import io.jaldafen.android.lib.network.responses.start_conversation.StartConversationResponse
import io.reactivex.Observable
import java.io.File
import kotlin.reflect.KClass
import users.UserContext
import wrappers.ErrorWrapperFactory

// Single-argument callback shared by many call sites; caseIndex picks the behaviour.
class FunctionDispatcher(val caseIndex: Int, val target: Any) : Function1<Any?, Any?> {


    /**
     * The caseIndex must match the types of target and p1 for that case; otherwise a cast fails
     * with ClassCastException. Any index outside 0..28, negative included, falls to the last
     * branch.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                // Case 0 only replaces the annotations with an empty list and adds no elements.
                builder.annotations = emptyList()
                Unit
            }
            1 -> {
                val serializer = target as PolymorphicSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Elements are added in order, so "type" is index 0 and "value" index 1.
                builder.element("type", StringSerializer.descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" +
                            (serializer.baseClass as KClass<*>).simpleName + ">",
                        SerialKind.CONTEXTUAL,
                        *emptyArray<SerialDescriptor>()
                    )
                )
                // Annotations are copied from the serializer when the descriptor is built, so
                // later changes to serializer.annotations are not seen by it.
                builder.annotations = serializer._annotations
                Unit
            }
            2 -> {
                val file = target as File
                val user = p1 as UserContext
                val response: Observable<StartConversationResponse> =
                    CarrotSdkAccess.getService().carrotLib.startConversation(user.userId, file)
                val factory = ConversationFactory(2)
                // Each response is passed through the error wrapper built around the factory
                // before the Observable is returned.
                response.flatMap(ErrorWrapperFactory(factory, 10))
            }
            3 -> {
                val set = target as Set<Any?>
                val user = p1 as DataConversation
                val id = user.id
                // A conversation with a null id always passes; otherwise it passes only when its
                // id is in the set.
                id == null || set.contains(id)
            }
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}
