/*
 * Maps a small integer to a kotlinx.serialization serializer. Each invoke switches on the index
 * fixed at construction and builds a new serializer instance. Because the class is a () ->
 * KSerializer<*>, an instance can be passed wherever that function type is expected, such as a
 * lazy initializer. The indices cover lists of plan parameters, lists of enum-to-Boolean maps,
 * lists of model objects, bare enums under their own serial names, contextual store purchase data,
 * JSON elements, and lists of pairs and triples.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(InternalSerializationApi::class)
package app.evsator

import kotlinx.serialization.InternalSerializationApi
import app.billing.StorePurchaseInfo
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.createSimpleEnumSerializer
import kotlinx.serialization.json.JsonElement

/**
 * index is read only by invoke. Its range is not checked, so a value without its own branch falls
 * to the else branch.
 */
class SerializerProvider2(index: Int) : () -> KSerializer<*> {
    val index: Int

    init {
        this.index = index
    }

    /**
     * Results are not cached: every call allocates a new serializer, so a caller that wants one
     * shared instance must keep it, for example behind lazy.
     */
    override fun invoke(): KSerializer<*> {
        var serializer: KSerializer<*>

        when (this.index) {
            // Indices 0 to 4 all give the same list of PlanParameterSerializer items.
            0 -> {
                serializer = ListSerializer(PlanParameterSerializer)
            }

            1 -> {
                serializer = ListSerializer(PlanParameterSerializer)
            }

            2 -> {
                serializer = ListSerializer(PlanParameterSerializer)
            }

            3 -> {
                serializer = ListSerializer(PlanParameterSerializer)
            }

            4 -> {
                serializer = ListSerializer(PlanParameterSerializer)
            }

            // Indices 5 to 9 give lists of maps keyed by an enum with Boolean values. The enum is
            // written by constant name and reported under the serial name given here, which can
            // differ from the Kotlin enum's name, as with Format.
            5 -> {
                serializer = ListSerializer(MapSerializer(
                    createSimpleEnumSerializer("app.EvsaTor.Accent",
                        Accent.values()),
                    Boolean.serializer()))
            }

            6 -> {
                serializer = ListSerializer(MapSerializer(
                    createSimpleEnumSerializer("app.EvsaTor.PlanParams.VideopuzzleInterestType",
                        Format.values()),
                    Boolean.serializer()))
            }

            7 -> {
                serializer = ListSerializer(MapSerializer(
                    createSimpleEnumSerializer("app.EvsaTor.PlanParams.PlanGoalType",
                        ContentSource.values()),
                    Boolean.serializer()))
            }

            8 -> {
                serializer = ListSerializer(MapSerializer(
                    createSimpleEnumSerializer("app.EvsaTor.PlanParams.PlanTaskType",
                        TaskType.values()),
                    Boolean.serializer()))
            }

            9 -> {
                serializer = ListSerializer(MapSerializer(
                    createSimpleEnumSerializer("app.EvsaTor.Day",
                        Weekday.values()),
                    Boolean.serializer()))
            }

            10 -> {
                // The companion serializer() results are cast to the concrete element type so that
                // ListSerializer receives a typed KSerializer. The same applies to indices 11 and
                // 12.
                serializer = ListSerializer(LessonList2.Companion.serializer() as KSerializer<LessonList2>)
            }

            11 -> {
                serializer = ListSerializer(Episode.Companion.serializer() as KSerializer<Episode>)
            }

            12 -> {
                serializer = ListSerializer(Lesson2.Companion.serializer() as KSerializer<Lesson2>)
            }

            13 -> {
                serializer = ListSerializer(Piece.serializer())
            }

            14 -> {
                serializer = ListSerializer(TokenSerializer)
            }

            15 -> {
                serializer = ListSerializer(String.serializer())
            }

            16 -> {
                serializer = ListSerializer(SearchResultSerializer)
            }

            17 -> {
                // A bare enum, not a list: its descriptor is named app.EvsaTor.StoreType while its
                // constants come from PlatformType.
                serializer = createSimpleEnumSerializer("app.EvsaTor.StoreType",
                    PlatformType.values())
            }

            18 -> {
                // This is resolved at use from the format's SerializersModule, else StorePurchaseInfo's
                // own serializer.
                serializer = ContextualSerializer(StorePurchaseInfo::class, StorePurchaseInfo.serializer(), arrayOf())
            }

            19 -> {
                // The same contextual lookup with fallback as index 18.
                serializer = ContextualSerializer(StorePurchaseInfo::class, StorePurchaseInfo.serializer(), arrayOf())
            }

            20 -> {
                // A list of raw JsonElement values, kept as JSON trees rather than decoded into
                // model types.
                serializer = ListSerializer(JsonElement.serializer())
            }

            21 -> {
                serializer = createSimpleEnumSerializer("app.EvsaTor.SearchResultType",
                    ResultType.values())
            }

            // Index 22 has no branch of its own and reaches else, which gives the triple list.
            23 -> {
                serializer = ListSerializer(ErrorInfoSerializer)
            }

            24 -> {
                // PairSerializer writes each pair as an object with first and second elements.
                serializer = ListSerializer(PairSerializer(String.serializer(),
                    Boolean.serializer()))
            }

            25 -> {
                // Indices 25 to 28 and the else branch all give a list of triples of two strings
                // and a Boolean that may be null.
                serializer = ListSerializer(TripleSerializer(String.serializer(),
                    String.serializer(), Boolean.serializer().nullable))
            }

            26 -> {
                serializer = ListSerializer(TripleSerializer(String.serializer(),
                    String.serializer(), Boolean.serializer().nullable))
            }

            27 -> {
                serializer = ListSerializer(TripleSerializer(String.serializer(),
                    String.serializer(), Boolean.serializer().nullable))
            }

            28 -> {
                serializer = ListSerializer(TripleSerializer(String.serializer(),
                    String.serializer(), Boolean.serializer().nullable))
            }

            else -> {
                serializer = ListSerializer(TripleSerializer(String.serializer(),
                    String.serializer(), Boolean.serializer().nullable))
            }
        }

        return serializer
    }
}
